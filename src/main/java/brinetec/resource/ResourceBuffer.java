/*
 * Byte buffer with a single read/write cursor, filled from app assets (preferring an x2
 * high-resolution copy), from FileCache, or by a blocking download through DownloadQueue and
 * BufferFiller. The mode field picks the source that load uses: 0 tries assets, then cache, then
 * downloads and saves the result to app-private storage; 1 only downloads; 2 only reads the cache.
 * Once filled, the big-endian read methods and the write methods move readPos through data, and
 * the static helpers check and delete cached files.
 */
package brinetec.resource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

import brinetec.base.AppBase;
import brinetec.base.Element;
import brinetec.net.DownloadQueue;
import brinetec.location.FileCache;
import brinetec.session.SessionFlush;
import brinetec.util.ByteBuf;
import brinetec.util.LoadingProgress;
import brinetec.util.TextString;

public final class ResourceBuffer extends AppBase{


    /**
     * Download URLs are built as baseUrl followed by the relative resource path.
     */
    public static String baseUrl = "http://203.0.113.10/mon_res/ios/";
    public static String cacheDir = "";
    public static String platformName = "system";

	public byte[] data;//缓存数组
    /**
     * Set by BufferFiller on the download thread and polled by downloadResource on another thread,
     * so it must stay volatile.
     */
    volatile boolean loadDone;
    public int mode;
    /**
     * Shared cursor: each read advances it by the bytes consumed, and each write advances it past
     * the bytes stored.
     */
    public int readPos;
    public int scale;
    public boolean usingHd;

    public ResourceBuffer() {
        mode = 0;
        data = new byte[0];
        readPos = 0;
        usingHd = false;
        scale = 1;
        loadDone = false;
    }

    public ResourceBuffer(String url) {
        mode = 0;
        data = new byte[0];
        readPos = 0;
        usingHd = false;
        scale = 1;
        loadDone = false;
        load(url);
    }

    public ResourceBuffer(byte[] bytes) {
        mode = 0;
        data = new byte[0];
        readPos = 0;
        usingHd = false;
        scale = 1;
        loadDone = false;
        data = bytes;
    }

    /**
     * Strips one leading slash (path must be non-empty). In high-resolution sessions it first
     * tries the asset under x2/; only a successful x2 open sets usingHd and scale 2. Otherwise the
     * plain path is tried, and null is returned if both opens fail.
     */
    public final InputStream openAsset(String path) {
        InputStream in = null;
        if (path.charAt(0) == '/') {
            path = path.substring(1);
        }

        if (SessionFlush.isHighRes()) {
            try {
                in = getActivity().getAssets().open("x2/" + path);
            } catch (IOException e) {
                in = null;
            }
        }

        if (in != null) {
            usingHd = true;
            scale = 2;
        } else {
            try {
                in = getActivity().getAssets().open(path);
            } catch (IOException e2) {
                in = null;
            }
        }
        return in;
    }

	/**
	 * Example: mode 0 with "/img/a.png" tries the asset img/a.png, then the cached copy, then
	 * downloads baseUrl + "img/a.png" and writes it to the file cache. A mode outside 0 to 2 loads
	 * nothing and returns true.
	 */
	public final boolean load(String url) {
    	if(url.indexOf("/")==0)
    		url=url.substring(1);
        boolean ret = true;
        switch (mode) {
            case 0:
                if (loadFromAssets(url) || loadFromCache(url)) {
                    return true;
                }
                downloadResource(url);
                // Saves only when the download produced bytes; a failed download leaves data null.
                if (data != null) {
                    saveToFile(url);
                }
                return ret;
            case 1:
                ret = downloadResource(url);
                break;
            case 2:
                ret = loadFromCache(url);
                break;
        }
        return ret;
    }

    private boolean loadFromAssets(String path) {
        InputStream is = openAsset(path);
        if (is == null) {
            return false;
        }
        return readStreamToData(is);
    }

	public final boolean loadAsset(TextString str) {
    	return loadFromAssets(str.value);
    }

	public static boolean canLoadAsset(TextString str) {
    	return new ResourceBuffer().loadAsset(str);
    }

	public final boolean fetch(TextString str) {
    	return downloadResource(str.value);
    }
    
    /**
     * Starts a private DownloadQueue and enqueues a BufferFiller pointed at baseUrl + url. It then
     * blocks the calling thread, sleeping 100 ms at a time, until the filler sets loadDone, and
     * stops the queue afterwards. The element from audio.getCache() is shown during the wait and
     * hidden after it.
     */
    private boolean downloadResource(String url) {
        DownloadQueue dlq = new DownloadQueue();
        dlq.status = 1;
        dlq.start();
        BufferFiller filler = new BufferFiller(this);
        filler.url = baseUrl + url;
        // Reset before enqueueing so that a true left over from an earlier load cannot end the
        // wait before the new data arrives.
        loadDone = false;
        dlq.enqueue(filler);
        Element panel = audio.getCache();
        new TextString(url);
        panel.setVisible(true);
        // While the loading screen is active, the overlay is refreshed and a GL frame requested so
        // that the element just made visible gets drawn.
        if (LoadingProgress.isLoading()) {
            getOverlay().refresh();
            getGlView().requestRender();
        }
        while (!loadDone) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {}
        }
        dlq.stop();
        Element cache = audio.getCache();
        new TextString(url);
        cache.setVisible(false);
        return data != null;
    }

    private boolean loadFromCache(String path) {
        data = FileCache.readFile(path);
        return data != null;
    }

    /**
     * Reads in 2048-byte chunks until end of stream; on any exception the stream is closed and
     * data becomes null.
     */
    private boolean readStreamToData(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            while (true) {
                int n = is.read(buf);
                if (n == -1) {
                    break;
                }
                baos.write(buf, 0, n);
            }
            is.close();
            data = baos.toByteArray();
            baos.close();
            return true;
        } catch (Exception e) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            data = null;
            return false;
        }
    }

    /**
     * readPos serves as the write position: the array returned by ByteBuf.shiftBytes replaces
     * data, the byte is stored at readPos, and the cursor moves past it.
     */
    private void writeByte(int value) {
        data = ByteBuf.shiftBytes(data, readPos, 1);
        data[readPos] = (byte) value;
        readPos++;
    }

    /**
     * Big-endian: 0x1234 writes 0x12 then 0x34; bits above the low 16 are dropped by the masks.
     */
    private void writeShort(int value) {
        writeByte((value >> 8) & 0xff);
        writeByte(value & 0xff);
    }

	/**
	 * Reads the stream one byte at a time; if an IOException occurs, data ends up null, and the
	 * finally block closes both streams in every case.
	 */
	public final void readFrom(InputStream in) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        byte[] res = null;
        try {
            while (true) {
                int b = in.read();
                if (b != -1) {
                    byteOut.write(b);
                } else {
                    res = byteOut.toByteArray();
                    byteOut.close();
                    in.close();
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                byteOut.close();
                in.close();
            } catch (IOException e) {
            }
        }
        data = res;
    }

    private void writeBytes(byte[] bytes) {
        data = ByteBuf.shiftBytes(data, readPos, bytes.length);
        System.arraycopy(bytes, 0, data, readPos, bytes.length);
        readPos += bytes.length;
    }

    /**
     * Writes the whole array to the app-private file named by FileCache.toCacheName(name),
     * replacing any earlier file of that name; I/O errors are caught and only build a message
     * string.
     */
    public final void saveToFile(String name) {
        byte[] data = this.data;
        String fileName = FileCache.toCacheName(name);
        try {
            FileOutputStream fos = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);//获得FileOutputStream,关闭后自动刷入文件
            try {
                DataOutputStream dos = new DataOutputStream(fos);
                dos.write(data, 0, data.length);
            } finally {
                fos.close();
            }
            String msg="保存：保存成功："+fileName;
        } catch (FileNotFoundException fileNotFoundException) {
        	String msg="保存：没有找到文件："+fileName;
        } catch (IOException e) {
        	String msg="保存：IO异常："+fileName;
        }
    }

	public static boolean isStored(TextString str) {
        return FileCache.fileExists(str.value);
    }

	public static boolean isCached(TextString str) {
        return FileCache.fileExists(str.value);
    }

	/**
	 * Deletes the app file whose name FileCache.toCacheName derives from the path, and only when
	 * FileCache reports the path as present.
	 */
	public static void deleteCached(TextString str) {
        String path = str.value;
        String msg = "开始删除：" + path;
        if (FileCache.fileExists(path)) {
            String fileName = FileCache.toCacheName(path);
            getActivity().deleteFile(fileName);
            String done = "删除成功：" + fileName;
        }
    }

	// 参数为null时删除全部文件,否则删除以该名称结尾的文件
	public static void clearCache(TextString str) {
        int i = 0;
        if (str == null) {
            String[] files = getActivity().fileList();
            if (files != null) {
                for (; i < files.length; i++) {
                    getActivity().deleteFile(files[i]);
                }
                return;
            }
        } else {
            String suffix = str.value;
            String[] files = getActivity().fileList();
            if (files != null) {
                for (; i < files.length; i++) {
                    if (files[i].endsWith(suffix)) {
                        getActivity().deleteFile(files[i]);
                    }
                }
            }
        }
    }

	public final ByteBuf copyBuffer() {
        return new ByteBuf(data);
    }

	public final void setData(ByteBuf buffer) {
        data = buffer.bytes;
    }

	public final void save(TextString str) {
    	saveToFile(str.value);
    }

	public final byte readByte() {
        byte b = data[readPos];
        readPos++;
        return b;
    }

	/**
	 * Returns the byte as 0 to 255, so 0xFF gives 255 where readByte gives -1.
	 */
	public final short readUByte() {
        int b = data[readPos] & 0xff;
        readPos++;
        return (short) b;
    }

	/**
	 * Big-endian: bytes 0x01 0x02 give 258, and the short cast makes 0xFF 0xFE give -2. Two bytes
	 * must remain after readPos, or the array index fails.
	 */
	public final short readShort() {
        int s = ((data[readPos + 1] & 0xff) | ((data[readPos] << 8) & 0xff00)) & 0xffff;
        readPos += 2;
        return (short) s;
    }

	/**
	 * Widths 1 and 2 are read unsigned and width 4 as a signed int; any other width returns 0
	 * without moving readPos.
	 */
	public final int readValue(int i) {
        if (i == 1) {
            return readByte() & 0xff;
        }
        if (i == 2) {
            return readShort() & 0xffff;
        }
        if (i == 4) {
            return readInt();
        }
        return 0;
    }

	public final int readUnsignedShort() {
        int s = ((data[readPos + 1] & 0xff) | ((data[readPos] << 8) & 0xff00)) & 0xffff;
        readPos += 2;
        return s;
    }

	/**
	 * Big-endian 32-bit value: bytes 00 00 01 00 give 256.
	 */
	public final int readInt() {
        int i = (data[readPos + 3] & 0xff) | ((data[readPos + 2] << 8) & 0xff00) | ((data[readPos + 1] << 16) & 0xff0000) | (0xff000000 & (data[readPos] << 24));
        readPos += 4;
        return i;
    }

	/**
	 * Writes a 2-byte big-endian length, then the UTF-8 bytes at readPos; readString reads this
	 * layout back.
	 */
	public final void writeString(TextString str) {
        byte[] strBytes = TextString.toUtf8Bytes(str.value.toString());
        writeShort(strBytes.length);
        if (strBytes.length > 0) {
            writeBytes(strBytes);
        }
    }

	/**
	 * Same as writeString but with a 4-byte length prefix, matching readLongString.
	 */
	public final void writeUtf(TextString str) {
        byte[] strBytes = TextString.toUtf8Bytes(str.value);
        writeInt(strBytes.length);
        if (strBytes.length > 0) {
            writeBytes(strBytes);
        }
    }

    public final void writeInt(int value) {
        writeShort(value >> 16);
        writeShort(value);
    }

	public final boolean load(TextString str) {
    	return load(str.value);
    }

    public final TextString readString() {
        // The length is read as signed, so a prefix of 0 or above 32767 yields an empty TextString
        // after consuming only the 2 length bytes.
        short strLen = readShort();
        TextString str;
        if (strLen > 0) {
            byte[] strBytes = new byte[strLen];
            System.arraycopy(data, readPos, strBytes, 0, strLen);
            readPos += strLen;
            str = TextString.decodeUtf8(strBytes);
        } else {
            str = new TextString();
        }
        return str;
    }

	public final TextString readLongString() {
        // A length of 0 or less gives an empty TextString; otherwise that many bytes are copied
        // from readPos and decoded as UTF-8.
        int strLen = readInt();
        TextString str;
        if (strLen > 0) {
            byte[] strBytes = new byte[strLen];
            System.arraycopy(data, readPos, strBytes, 0, strLen);
            readPos += strLen;
            str = TextString.decodeUtf8(strBytes);
        } else {
            str = new TextString();
        }
        return str;
    }

	public final boolean loadFromCacheEntry(TextString str) {
    	return loadFromCache(str.value);
    }

	public final int size() {
        return data.length;
    }

}
