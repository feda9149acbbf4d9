/*
 * Keeps load tasks for avatar images by URL, plus a saved list of when each stored image was
 * cached. The constructor reads that list from a save file, keeping entries under 48 hours old and
 * deleting older stored images. loadAvatar reuses a task for a known URL or builds and registers a
 * new one through saveEntry. saveEntry rewrites the whole list file whenever it registers a URL
 * whose image is not yet stored.
 */
package brinetec.avatar;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.resource.ResourceBuffer;
import brinetec.util.DateTime;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Sprite;
import brinetec.util.TextString;

public final class ImageCache extends Element {
	/**
	 * Load tasks keyed by URL, which loadAvatar hands back for a repeated URL.
	 */
	public ObjectMap images = null;
	public ObjectMap infos = null;
	public int maxCount = 100;
	
	public ImageCache() {
		this.images = new ObjectMap();
		this.infos = new ObjectMap();
		{
			TextString infoFile = getInfoFileName();
			ResourceBuffer buf = new ResourceBuffer();
			buf.mode = 2;
			// With no readable info file, the cache starts with no saved records.
			if (!buf.load(infoFile)) {
				return;
			}
			int nAtSeconds = new DateTime().getUnixTime();
			TextString t = buf.readLongString();
			DataArray arr = new DataArray();
			arr.parse(t);
			int count = arr.size();
			for (int i = 0; i < count; i++) {
				DataNode n = arr.getNode(i);
				CacheEntry info = new CacheEntry();
				TextString key = new TextString("url");
				info.url = n.getString(key);
				key.set("createDate");
				info.createDate = n.getInt(key);
				// Records whose image is no longer stored are dropped without a delete; for
				// example, an entry created at time T is kept while now < T + 172800.
				if (ResourceBuffer.isStored(info.url)) {
					// cached images expire 48 hours after creation
					int r = 60 * 60 * 48;
					if (nAtSeconds < info.createDate + r) {
						infos.putValue(info.url, info);
					} else {
						ResourceBuffer.deleteCached(info.url);
					}
				}
			}
		}
	}
	
	private static TextString getInfoFileName() {
		return new TextString("aImageInfos.sav");
	}
	
	public final AvatarLoadTask loadAvatar(TextString url, Sprite fallback) {
		AvatarLoadTask result = null;
		if (images.containsKey(url)) {
			result = (AvatarLoadTask)images.getValue(url);
		} else {
			result = new AvatarLoadTask();
			GameState2 gameState = GameState2.getInstance();
			result.url = url;
			// A null fallback makes the default avatar the cache sprite passed to the load.
			result.cache = (fallback == null) ? gameState.panelTable.defaultAvatar : fallback;
			// URLs containing noavatar are finished at once with the default avatar and never
			// loaded.
			if (url.indexOfText(new TextString("noavatar")) >= 0) {
				result.setResult(gameState.panelTable.defaultAvatar);
			}
			saveEntry(result);
		}
		return result;
	}

	public final void saveEntry(AvatarLoadTask result) {
		removeImage(result.url);
		// Only a URL not already stored gets a fresh createDate, and that triggers a full rewrite
		// of the info file from every record in infos.
		if (!ResourceBuffer.isStored(result.url)) {
			CacheEntry info = null;
			if (infos.containsKey(result.url)) {
				info = (CacheEntry)infos.getValue(result.url);
			} else {
				info = new CacheEntry();
				info.url = result.url;
			}
			info.createDate = new DateTime().getUnixTime();
			infos.putValue(result.url, info);
			DataArray arr = new DataArray();
			ObjectList values = infos.values();
			int count = values.size();
			for (int i = 0; i < count; i++) {
				CacheEntry entry = (CacheEntry)values.get(i);
				DataNode n = new DataNode();
				n.put(new TextString("url"), entry.url);
				n.put(new TextString("createDate"), entry.createDate);
				arr.add(n);
			}
			TextString t = arr.toText();
			TextString infoFile = getInfoFileName();
			ResourceBuffer buf = new ResourceBuffer();
			buf.mode = 2;
			buf.writeUtf(t);
			buf.save(infoFile);
		}
		images.putValue(result.url, result);
	}
	
	public final void removeImage(TextString url) {
		if (images.containsKey(url)) {
			images.removeValue(url);
		}
	}
}
