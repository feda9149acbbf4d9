/*
 * Runs a worker thread that posts queued upload tasks to their host one at a time as a multipart
 * form body, then parses each reply into a DataNode. The body holds the task's string form, then
 * its part header and raw bytes when it has a body, then the closing boundary. A reply is decoded
 * by PayloadCodec when it is marked as encoded, read as UTF-8 and parsed. The result goes to a
 * one-shot callback and to resultCallback. Any exception along the way sends the task to
 * requestCallback. The pending Vector is both the queue and the monitor that wakes the worker.
 */
package brinetec.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import brinetec.data.DataNode;
import brinetec.http.HttpClient;
import brinetec.http.HttpFactory;
import brinetec.util.TextString;

public final class RequestQueue extends BaseWorker implements Runnable {
    private Vector pendingRequests = new Vector();
    /**
     * Called with this queue and the first successful response, then set to null, so it fires once
     * for each assignment.
     */
    public ResultCallback callback;

    /**
     * Stops the current worker by clearing running and notifying until the thread exits, then
     * starts a fresh thread. It must be called from a thread other than the worker, or the wait
     * for isAlive never ends.
     */
    public final void restart() {
        this.running = false;
        if (this.thread != null) {
            while (this.thread.isAlive()) {
                synchronized (this.pendingRequests) {
                    this.pendingRequests.notifyAll();
                }
                Thread.yield();
            }
            this.thread = null;
        }

        this.thread = new Thread(this);
        this.running = true;
        this.thread.start();
    }

    /**
     * Duplicates are not filtered: every task is appended, and the worker is woken.
     */
    public final void enqueue(UploadTask task) {
        synchronized (this.pendingRequests) {
            this.pendingRequests.addElement(task);
            this.pendingRequests.notifyAll();
        }
    }

    @Override
    public final void run() {
        while (this.running) {
            UploadTask task;
            synchronized (this.pendingRequests) {
                // On an empty list, waits and then loops back to re-check running, which lets
                // restart end this thread.
                if (this.pendingRequests.size() <= 0) {
                    try {
                        this.pendingRequests.wait();
                    } catch (Exception ignored) {
                    }
                    continue;
                }

                task = (UploadTask) this.pendingRequests.firstElement();
                this.pendingRequests.removeElementAt(0);
            }

            HttpClient connection = null;
            InputStream requestStream = null;

            // Starting at 1 gives a single attempt. A non-200 status or an exception ends the task
            // without sending it again.
            for (int retryCount = 1; retryCount > 0; --retryCount) {
                String dataRead = "重试计数:" + retryCount;

                try {
                    String log = "以cmnet模式打开网址:http://" + task.host;
                    connection = HttpFactory.create("http://" + task.host);
                    connection.setMethod("POST");
                    connection.setHeader("Accept-Charset", "UTF-8");
                    // The closing bytes below carry this same boundary with two extra leading
                    // dashes, as the multipart format requires, so the two strings must change
                    // together.
                    connection.setHeader("Content-Type", "multipart/form-data; boundary=---------7d4a6d158c9");
                    byte[] boundaryFront = TextString.toUtf8Bytes(task.toString());
                    byte[] boundaryEnd = TextString.toUtf8Bytes("\r\n-----------7d4a6d158c9--\r\n");
                    // The part header is built only when a body will follow it.
                    byte[] headers = task.body != null ? TextString.toUtf8Bytes(task.getHeader()) : null;
                    OutputStream responseStream = connection.openOutputStream();
                    DataOutputStream requestStreamRef = new DataOutputStream(responseStream);
                    requestStreamRef.write(boundaryFront);
                    if (task.body != null) {
                        requestStreamRef.write(headers);
                        requestStreamRef.write(task.body);
                    }

                    requestStreamRef.write(boundaryEnd);
                    log = "发送数据 :" + task.toString() + task.getHeader() + (task.body != null ? task.body.length : 0) + "\r\n-----------7d4a6d158c9--\r\n";
                    responseStream.close();
                    // A non-200 reply ends this task without any callback, because continue leaves
                    // the single-pass loop.
                    if (connection.getStatusCode() != 200) {
                        continue;
                    }

                    requestStream = connection.openInputStream();
                    log = "收到数据长度:" + connection.getContentLength();
                    ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
                    byte[] tmpBuffer = new byte[1024];
                    byte[] dataBuffer;
                    int read = requestStream.read(tmpBuffer, 0, tmpBuffer.length);

                    // Reads in 1 KB chunks until end of stream. A short read, such as 300 bytes
                    // into the 1024-byte buffer, writes only the bytes actually read.
                    while (read != -1) {
                        if (read != tmpBuffer.length) {
                            responseBuffer.write(tmpBuffer, 0, read);
                        } else {
                            responseBuffer.write(tmpBuffer);
                        }

                        read = requestStream.read(tmpBuffer, 0, tmpBuffer.length);
                    }

                    dataBuffer = responseBuffer.toByteArray();
                    responseBuffer.close();

                    try {
                        // Any decode failure becomes a plain Exception and reaches
                        // requestCallback.
                        if (PayloadCodec.isEncoded(dataBuffer)) {
                            dataBuffer = PayloadCodec.decode(dataBuffer);
                        }
                    } catch (Exception e) {
                        throw new Exception();
                    }

                    // Any exception from parsing also lands in the catch below and reaches
                    // requestCallback.
                    String decTextV = TextString.decodeUtf8(dataBuffer).value;
                    DataNode response = new DataNode(decTextV);
                    dataRead = "收到数据 :" + decTextV;
                    retryCount = 0;
                    // The one-shot callback gets the queue as its source, while resultCallback
                    // gets the task.
                    if (this.callback != null) {
                        this.callback.onResult(this, response);
                        this.callback = null;
                    }

                    // resultCallback and requestCallback are inherited and never cleared here, so
                    // they see every task.
                    if (resultCallback != null) {
                        resultCallback.onResult(task, response);
                    }

                    if (task.handler != null) {
                        NetworkState handler = task.handler;
                    }
                } catch (Exception e) {
                    if (requestCallback != null) {
                        requestCallback.onFailure(task);
                    }
                } finally {
                    // Closes the reply stream and the connection after the attempt, whether it
                    // succeeded or failed.
                    if (requestStream != null) {
                        try {
                            requestStream.close();
                        } catch (Exception ignored) {
                        }
                    }

                    if (connection != null) {
                        try {
                            connection.close();
                        } catch (Exception ignored) {
                        }
                    }

                }
            }
        }

    }
}
