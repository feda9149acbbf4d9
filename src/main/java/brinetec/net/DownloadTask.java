package brinetec.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import brinetec.base.AppBase;
import brinetec.resource.ResourceBuffer;
import brinetec.resource.ResourceLoader;
import brinetec.util.TextString;

/**
 * A file to fetch. load() hands it to the loader thread, which takes it from the assets or the
 * cache when it is there and else queues a download of baseUrl plus its name on DownloadQueue.
 * Subclasses take the bytes in onDataReceived; a plain task keeps them in result.
 */
public class DownloadTask extends AppBase {
    public String url;
    public TextString resourceName;
    /**
     * With useCache set, DownloadQueue serves the task from the cache entry of this name.
     */
    public TextString cacheName;
    public boolean useCache;
    public boolean saveToCache;
    public boolean loadFlag;
    public int retries = 3;
    public ResourceBuffer result;
    private volatile boolean loaded;

    public final void load(TextString name) {
        this.resourceName = name;
        ResourceLoader.enqueueLoad(this, this.saveToCache);
    }

    /**
     * Runs in the loader thread. Only a file that comes from the network is written to the cache.
     */
    public void loadResource() {
        ResourceBuffer buffer = new ResourceBuffer();
        if (buffer.loadAsset(this.resourceName) || buffer.loadFromCacheEntry(this.resourceName)) {
            this.saveToCache = false;
            this.setStream(new ByteArrayInputStream(buffer.data));
            return;
        }
        this.saveToCache = true;
        if (this.url == null) {
            this.url = ResourceBuffer.baseUrl + this.resourceName.value;
        }
        this.enqueueDownload();
    }

    public void enqueueDownload() {
        DownloadQueue.getInstance().enqueue(this);
    }

    /**
     * DownloadQueue hands over the answer here; the task is finished after onFinish.
     */
    public final void setStream(InputStream stream) {
        this.onDataReceived(stream);
        this.onFinish();
    }

    public void onDataReceived(InputStream stream) {
        ResourceBuffer buffer = new ResourceBuffer();
        buffer.readFrom(stream);
        if (this.shouldCache()) {
            buffer.save(this.resourceName);
        }
        this.result = buffer;
        this.loaded = true;
    }

    public boolean shouldCache() {
        return this.saveToCache;
    }

    public void onFinish() {
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * What the download produced; DownloadQueue gives it to the other tasks for the same url.
     */
    public Object getData() {
        return this.result;
    }

    public void setData(Object data) {
        this.result = (ResourceBuffer) data;
        this.loaded = true;
    }
}
