/*
 * Loads a pack of byte entries and exposes them by index as ByteBuf or ResourceBuffer. The pack
 * comes from assets under ResourceBuffer.cacheDir, from FileCache, or from a download through
 * ResourceBuffer.fetch, chosen by loadMode. Every source ends in parseStream, which splits the
 * stream into entries using an offset table and removes a per-pack byte shift.
 */
package brinetec.resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import brinetec.base.AppBase;
import brinetec.location.FileCache;
import brinetec.util.ByteBuf;
import brinetec.util.TextString;

public final class ResourcePack extends AppBase{
	
    public boolean fromAssets;
    private byte[][] entries;
    public String currentPath;
    /**
     * 0 tries assets, then the stored copy, then a download that is also saved; 1 only downloads;
     * 2 only reads the store.
     */
    int loadMode;
    public int scaleLevel;

    public ResourcePack() {
        fromAssets = false;
        currentPath = "";
        scaleLevel = 1;
    }

    public ResourcePack(String path) {
        fromAssets = false;
        currentPath = "";
        loadPath(path);
    }

    /**
     * Downloads rather than reading FileCache: a mode-1 ResourceBuffer fetches baseUrl + path, and
     * when writeLocal is true, parseStream also saves the raw bytes under currentPath.
     */
    private boolean getFromCache(String path, boolean writeLocal) {
        ResourceBuffer buf = new ResourceBuffer();
        buf.mode = 1;
        boolean result = buf.fetch(new TextString(path));
        if (result) {
            result = parseStream(new ByteArrayInputStream(buf.data), writeLocal);
        }
        return result;
    }

	private boolean loadFile(byte[] data) {
        if(data != null){
        	boolean result = false;
	        InputStream is = new ByteArrayInputStream(data);
	        result = parseStream(is, false);
	        try {
	            is.close();
	        } catch (IOException e) {
	        }
	        return result;
        }
        else
        	return false;
    }

    private boolean loadPath(String path) {
    	boolean result = true;
    	if(path.indexOf("/")==0)
    		path=path.substring(1);
    	currentPath = path;
        switch (loadMode) {
            case 0:
                if(!loadFromAssets(path) && !loadFromStore(path))
                	getFromCache(path, true);
                break;
            case 1:
                getFromCache(path, false);
                break;
            case 2:
                result = loadFromStore(path);
                break;
            default:
                break;
        }
        return result;
    }

	public final int size() {
        return entries.length;
    }

	public final ByteBuf entryAt(int i) {
        return new ByteBuf(entries[i]);
    }

	public final void open(TextString text) {
    	loadPath(text.value);
    }

	/**
	 * Layout: a signed 16-bit count n, then n + 1 big-endian int offsets, then the n entries back
	 * to back, entry i being offsets[i + 1] - offsets[i] bytes. Only offset differences are used,
	 * so entries must be stored in order with no gaps. An IOException, including one from a stream
	 * that ends early, sets entries to null and returns false.
	 */
	public boolean parseStream(InputStream is, boolean store) {
        boolean result = false;
        try {
            // The whole stream is buffered, saved to the file cache under currentPath, and then
            // parsed from memory, so currentPath must be set first.
            if (store) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                while (true) {
                    int n = is.read(buf);
                    if (n == -1) {
                        break;
                    }
                    baos.write(buf, 0, n);
                }
                is.close();
                byte[] readed = baos.toByteArray();
                baos.close();
                ResourceBuffer rb = new ResourceBuffer();
                rb.data = readed;
                rb.saveToFile(currentPath);
                is = new ByteArrayInputStream(readed);
            }
            DataInputStream dis = new DataInputStream(is);
            int count = dis.readShort();
            entries = new byte[count][];
            int[] offsets = new int[(count + 1)];
            // 每个条目的字节都按此值偏移存储
            int key = (count << 1) + 1;
            int idx = 0;
            while (idx < offsets.length) {
                offsets[idx] = dis.readInt();
                idx++;
            }
            int i = 0;
            while (i < count) {
                int size = offsets[i + 1] - offsets[i];
                entries[i] = new byte[size];
                dis.readFully(entries[i]);
                for (int idx2 = size - 1; idx2 >= 0; idx2--) {
                    entries[i][idx2] = (byte) (entries[i][idx2] - key);
                }
                i++;
            }
            return true;
        } catch (IOException e) {
            entries = null;
        }
        return result;
    }

	/**
	 * Looks up cacheDir + "/" + path through openAsset, which strips one leading slash and may
	 * choose the x2 variant; fromAssets and scaleLevel copy that choice.
	 */
	public final boolean loadFromAssets(String path) {
        String newPath = new StringBuilder(String.valueOf(ResourceBuffer.cacheDir)).append("/").append(path).toString();
        boolean ok = false;
        try {
            entries = null;
            ResourceBuffer buffer = new ResourceBuffer();
            InputStream is = buffer.openAsset(newPath);
            fromAssets = buffer.usingHd;
            scaleLevel = buffer.scale;
            entries = null;
            if (is != null) {
                ok = parseStream(is, false);
                is.close();
            }
            return ok;
        } catch (IOException e) {
            entries = null;
            return false;
        }
    }

	public final ResourceBuffer bufferAt(int i) {
	    return new ResourceBuffer(entries[i]);
    }

	/**
	 * Reads only when FileCache reports the path as present; a null read also returns false.
	 */
	public final boolean loadFromStore(String path) {
    	boolean result = false;
        if(FileCache.fileExists(path)){
        	entries=null;
        	result=loadFile(FileCache.readFile(path));
        }
        return result;
    }
}
