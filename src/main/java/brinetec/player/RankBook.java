/*
 * Caches PlayerData objects in an ObjectRegistry keyed by each player's uid as decimal text, with
 * a default capacity of 100. Entries go in one by one through put or in bulk through loadEntries.
 * Lookups use the same uid text key, and the count is the size of the registry's list. requestFill
 * and isFull compare that count with the capacity, and only requestFill tells the user.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.registry.ObjectRegistry;
import brinetec.util.TextString;

public final class RankBook extends Element {
	public ObjectRegistry cache = null;
	public int capacity;
	
	public final PlayerData getEntry(int id){
		TextString key = TextString.ofInt(id);
		return (PlayerData)cache.getByKey(key);
	}
	public final void put(PlayerData data){
		TextString key = TextString.ofInt(data.uid);
		cache.register(data,key);
	}
	/**
	 * Adds every element with no capacity check, so the book can grow past capacity.
	 */
	public final void loadEntries(DataArray node){
		int size = node.size();
		for(int i = 0; i < size; i++) {
			DataNode dataNode = node.get(i);
			PlayerData entry = new PlayerData();
			entry.applyDataMap(dataNode,false);
			put(entry);
		}
	}
	public final boolean requestFill(){
		int size = cache.list.size();
		// When full, shows a popup with the capacity filled into the looked-up text and returns
		// true; otherwise it shows nothing and returns false.
		if(size >= capacity) {
			GameState2 player = GameState2.getInstance();
			TextString maxStr = TextString.ofInt(capacity);
			TextString msg = TextLookupOne.lookupText(1456229).replaceAll(player.placeholder0,maxStr);
			new CardPopup().showVariant(msg,6,1,null);
			return true;
		}
		return false;
	}
	
	/** Whether the book holds capacity entries already; unlike requestFill it shows nothing. */
	public final boolean isFull() {
		return cache.list.size() >= capacity;
	}

	public final PlayerData getPlayer(int id) { return getEntry(id); }

	public final boolean isFriend(int id) { return contains(id); }

	/** 1 for a player in the book, 0 for one who is not (the village offers to add them). */
	public final int getRelation(int id) { return contains(id) ? 1 : 0; }

	public final int getCount() { return cache.list.size(); }

	public final boolean contains(int id) {
		TextString key = TextString.ofInt(id);
		return cache.containsKey(key);
	}
	
	public RankBook() {
		cache = new ObjectRegistry();
		capacity = 100;
	}
}
