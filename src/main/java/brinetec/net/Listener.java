package brinetec.net;

import brinetec.base.AppBase;
import brinetec.util.TextString;

/**
 * A connection to a game server: requests sent through it are posted one at a time by its
 * RequestQueue, and the answers reach BaseWorker's callbacks.
 */
public class Listener extends AppBase {
    /**
     * Where a request that names no host of its own is sent: host followed by path.
     */
    public TextString host;
    public TextString path;
    public int timeout;
    private RequestQueue queue;

    public final void init(TextString host, TextString path) {
        this.host = host;
        this.path = path;
    }

    public final void start() {
        if (this.queue == null) {
            this.queue = new RequestQueue();
        }
        this.queue.restart();
    }

    /**
     * The worker leaves its wait and ends; a request already being posted still completes.
     */
    public final void stop() {
        if (this.queue != null && this.queue.thread != null) {
            this.queue.running = false;
            this.queue.thread.interrupt();
        }
    }

    /**
     * Queues the request as an UploadTask carrying all its fields, so the callbacks get the same
     * host, flags, transport and query.
     */
    public final void send(Request request) {
        UploadTask task = new UploadTask();
        task.transport = request.transport;
        task.handler = request.handler;
        task.listener = request.listener;
        task.host = request.host != null ? request.host : this.host.append2(this.path);
        task.module = request.module;
        task.action = request.action;
        task.signature = request.signature;
        task.params = request.params;
        task.checksum = request.checksum;
        task.flags = request.flags;
        task.secure = request.secure;
        task.useEncryption = request.useEncryption;
        task.serialized = request.serialized;
        task.errorCode = request.errorCode;
        task.timeout = request.timeout;
        this.queue.enqueue(task);
    }
}
