/*
 * Runs a single background thread that takes download tasks off a shared pending list, oldest
 * first, and gives each task an input stream of its bytes. A task marked useCache is first looked
 * up in a local cache keyed by the tail of its URL. On a cache miss the URL is fetched over HTTP,
 * either directly or through the gateway, depending on networkMode. A file whose URL ends in .pak
 * is checked against its trailing CRC16 and put back at the head of the list on a mismatch while
 * retries remain. The pending Vector is both the work list and the monitor that wakes the worker,
 * so every addition notifies under its lock.
 */
package brinetec.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import brinetec.http.HttpClient;
import brinetec.http.HttpFactory;
import brinetec.resource.ResourceBuffer;
import brinetec.util.Crc16;
import brinetec.util.TextString;

/**
 * A process-wide singleton obtained through getInstance; thread, running, networkMode, serverHost
 * and fileName are inherited, not declared here.
 */
public final class DownloadQueue extends BaseWorker implements Runnable {
    /**
     * Created and started on the first getInstance call.
     */
    private static DownloadQueue instance;
    /**
     * Set to null before each download and again after it is closed in the finally block.
     */
    private HttpClient connection;
    /**
     * Queue of tasks waiting for the worker, in order, and also the lock and wait/notify monitor
     * that the worker sleeps on.
     */
    private Vector pendingTasks = new Vector();
    private Vector finishedTasks = new Vector();
    public int status = 0;

    /**
     * On the first call, creates the instance and starts its worker thread; every later call
     * returns that same instance.
     */
    public static DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
            instance.start();
            instance.status = 0;
        }
        return instance;
    }

    /**
     * Duplicate detection uses Vector.contains, so it depends on DownloadTask's equals. The notify
     * runs even when nothing was added.
     */
    public final void enqueue(DownloadTask task) {
        synchronized (this.pendingTasks) {
            if (!this.pendingTasks.contains(task)) {
                this.pendingTasks.addElement(task);
            }
            this.pendingTasks.notifyAll();
        }
    }

    /**
     * Stops any current worker first, so a second call replaces the old thread instead of adding
     * another one that reads the same list.
     */
    public final void start() {
        stop();
        this.thread = new Thread(this);
        this.running = true;
        this.thread.start();
    }

    /**
     * Keeps notifying until the worker dies, because a worker blocked in wait() would otherwise
     * never re-check running. It must not be called from the worker thread itself, since isAlive
     * would then stay true forever.
     */
    public final void stop() {
        this.running = false;
        if (this.thread != null) {
            while (this.thread.isAlive()) {
                synchronized (this.pendingTasks) {
                    this.pendingTasks.notifyAll();
                }
                Thread.yield();
            }
            this.thread = null;
        }
    }

    /**
     * Drops every pending task; a download the worker has already taken still runs to the end.
     */
    public final void clear() {
        synchronized (this.pendingTasks) {
            this.pendingTasks.removeAllElements();
            this.pendingTasks.notifyAll();
        }
    }

    /**
     * Worker loop: takes the head of the list, serves it from the cache if it can, and otherwise
     * downloads it with up to task.retries attempts.
     */
    @Override
    public final void run() {
        while (this.running) {
            DownloadTask task;
            synchronized (this.pendingTasks) {
                // On an empty list, waits and then loops back to re-check running, so a stop or
                // clear wakeup either exits or waits again instead of taking a missing element.
                if (this.pendingTasks.size() <= 0) {
                    try {
                        this.pendingTasks.wait();
                        continue;
                    } catch (Exception ignored) {
                        continue;
                    }
                }
                // The task is removed while the lock is still held, so enqueue and clear never see
                // it as pending.
                task = (DownloadTask) this.pendingTasks.firstElement();
                this.pendingTasks.removeElementAt(0);
            }
            if (task.useCache) {
                task.cacheName = new TextString(task.url.substring(task.url.lastIndexOf('/')));
                ResourceBuffer buffer = new ResourceBuffer();
                if (buffer.loadFromCacheEntry(task.cacheName)) {
                    task.setStream(new ByteArrayInputStream(buffer.data));
                    continue;
                }
            }
            InputStream stream = null;
            this.connection = null;
            int isPak = 0;
            TextString urlText = new TextString(task.url);
            int extensionPos = urlText.lastIndexOfChar('.');
            if (extensionPos != -1 && new TextString(".pak").equalsText(urlText.substringFrom(extensionPos))) {
                NetworkState.getInstance().setConnected(true);
                isPak = 1;
            }
            // Each pass uses up one retry, and success sets retries to 0 to end the loop. A task
            // that starts with 0 retries gets no stream at all.
            while (task.retries > 0) {
                task.retries--;
                try {
                    // A networkMode of 1 opens the URL directly; any other value takes the gateway
                    // branch.
                    if (networkMode == 1) {
                        String cid = "以cmnet模式打开网址:" + task.url;
                        this.connection = HttpFactory.create(task.url);
                    } else {
                        // CMWAP: request goes through the gateway, the real host is passed in X-Online-Host
                        String os = task.url.substring(7, task.url.length());
                        serverHost = os.substring(0, os.indexOf(47));
                        fileName = os.substring(os.indexOf(47), os.length());
                        String cid = "以cmwap模式打开网址:http://" + serverHost + fileName;
                        cid = "服务器:" + serverHost;
                        cid = "文件名:" + fileName;
                        this.connection = HttpFactory.create("http://10.0.0.172" + fileName);
                        connection.setHeader("X-Online-Host", serverHost);
                    }
                    connection.setHeader("Content-Type", "application/octet-stream");
                    connection.setMethod(HttpClient.METHOD_GET);
                    // A non-200 status uses up this attempt and moves on to the next retry;
                    // finally still closes the connection.
                    if (connection.getStatusCode() != 200 || connection == null) {
                        String cid = "下载失败：" + task.url;
                        continue;
                    }
                    if (connection == null) {
                        break;
                    }
                    stream = this.connection.openInputStream();
                    if (isPak != 0) {
                        // .pak files end with a CRC16 of the preceding bytes
                        NetworkState.getInstance().setConnected(false);
                        ResourceBuffer headerBuffer = new ResourceBuffer();
                        // The whole body is read into memory so that its last two bytes can be
                        // compared with a CRC of everything before them.
                        headerBuffer.readFrom(stream);
                        stream.close();
                        stream = null;
                        Crc16 temp = new Crc16();
                        // For a 100-byte body, bytes 0 to 97 are hashed and bytes 98 and 99 hold
                        // the expected value.
                        temp.update(headerBuffer.data, headerBuffer.data.length - 2);
                        int calculatedCRC = temp.crc;
                        headerBuffer.readPos = headerBuffer.data.length - 2;
                        // Masking to 16 bits turns a negative short into the unsigned value that
                        // the CRC is compared against.
                        if (calculatedCRC != (headerBuffer.readShort() & '\uffff')) {
                            // On a mismatch the task goes back to the head of the list only while
                            // retries remain. The break then leaves this loop, so the worker takes
                            // the task again as a fresh item; with no retries left, the task gets
                            // no stream.
                            if (task.retries > 0) {
                                synchronized (this.pendingTasks) {
                                    this.pendingTasks.insertElementAt(task, 0);
                                    this.pendingTasks.notifyAll();
                                }
                            }
                            break;
                        }
                        // The stream passed on excludes the two CRC bytes.
                        stream = new ByteArrayInputStream(headerBuffer.data, 0, headerBuffer.data.length - 2);
                    }
                    task.setStream(stream);
                    // Other pending tasks for the same URL receive this task's data and are
                    // dropped, so a URL queued several times is fetched once. Scanning from the
                    // end keeps the indices valid while removing.
                    synchronized (this.pendingTasks) {
                        for (int i = this.pendingTasks.size() - 1; i >= 0; --i) {
                            DownloadTask existingTask = (DownloadTask) this.pendingTasks.elementAt(i);
                            if (existingTask.url.equals(task.url)) {
                                existingTask.setData(task.getData());
                                this.pendingTasks.removeElementAt(i);
                            }
                        }
                    }
                    stream.close();
                    // Ends the retry loop after a successful download.
                    task.retries = 0;
                } catch (Exception e) {
                    if (task.retries > 0) {
                        synchronized (this.pendingTasks) {
                            this.pendingTasks.insertElementAt(task, 0);
                            this.pendingTasks.notifyAll();
                        }
                    }
                } finally {
                    // Runs after every attempt, including continue and break, so each attempt's
                    // stream and connection are closed before the next one starts.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (this.connection != null) {
                        try {
                            this.connection.close();
                            this.connection = null;
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            // Clears the connected flag on every exit path of a .pak download, including failed
            // statuses and exceptions.
            if (isPak != 0) {
                NetworkState.getInstance().setConnected(false);
            }
        }

    }
}
