package brinetec.net;

import brinetec.base.AppBase;

/**
 * Base of the worker threads that talk to the servers (RequestQueue, DownloadQueue). The result
 * and request callbacks are shared by every queue; CacheManager.init sets them.
 */
public abstract class BaseWorker extends AppBase {
    /**
     * Gets the task and its parsed answer after a successful exchange.
     */
    public static ResultCallback resultCallback;
    /**
     * Gets the task whose exchange failed.
     */
    public static RequestCallback requestCallback;
    /**
     * 1 connects directly (CMNET); any other value goes through the CMWAP gateway.
     */
    public static int networkMode = 1;
    /**
     * Host and path of the last download sent through the gateway.
     */
    public static String serverHost;
    public static String fileName;

    public Thread thread;
    public volatile boolean running;
}
