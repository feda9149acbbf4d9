/*
 * Each test starts an HTTP server on a free local port, registers a canned answer for each path
 * with answer, and drives the game's request or download queue against it. Before each test,
 * BaseWorker's static callbacks are pointed at blocking queues, so the test thread can wait, with
 * a timeout, for what the worker thread reports. The server also keeps each request body it
 * receives. After each test, stopServer stops every queue that send started, shuts the server
 * down, and clears the callbacks and the host setting.
 */
package brinetec.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brinetec.crypto.Crypto;
import brinetec.data.DataNode;
import brinetec.http.HttpFactory;
import brinetec.resource.ResourceBuffer;
import brinetec.util.Crc16;
import brinetec.util.TextString;

/**
 * Requests and downloads against a small HTTP server on this machine, started by each test.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    private HttpServer server;
    /**
     * Each entry is the pair {source task, parsed answer} that resultCallback received.
     */
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
    private final LinkedBlockingQueue<Request> failures = new LinkedBlockingQueue<Request>();
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
    /**
     * Every queue that send starts is kept here so that stopServer can stop its thread.
     */
    private final java.util.List<RequestQueue> queues = new java.util.ArrayList<RequestQueue>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which tests read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        // Both callbacks are static and run on a worker thread. Blocking queues let the test
        // thread poll them with a timeout instead of sharing plain fields.
        BaseWorker.resultCallback = (source, result) -> results.add(new Object[] {source, result});
        BaseWorker.requestCallback = request -> failures.add(request);
    }

    @After
    public void stopServer() {
        for (RequestQueue queue : queues) {
            // Each queue that send started gets its running flag cleared and its thread
            // interrupted before the server goes away.
            queue.running = false;
            queue.thread.interrupt();
        }
        server.stop(0);
        // These are static, so leaving them set would route a later test's callbacks into this
        // instance's queues.
        BaseWorker.resultCallback = null;
        BaseWorker.requestCallback = null;
        // Only the pak test sets this property, but clearing it after every test is harmless when
        // it is unset.
        System.clearProperty(HttpFactory.HOSTS_PROPERTY);
    }

    private void answer(String path, byte[] answer) {
        server.createContext(path, exchange -> {
            // The body is stored before the reply is sent, so once a result arrives, a short poll
            // of bodies finds the matching request.
            bodies.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            reply(exchange, answer);
        });
    }

    private static void reply(HttpExchange exchange, byte[] answer) throws java.io.IOException {
        // The exact length is sent as Content-Length; with this server, a length of 0 would switch
        // the reply to chunked.
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Each call builds its own queue and restarts it before enqueueing. The host holds host:port
     * plus the path, with no scheme.
     */
    private UploadTask send(String path) {
        RequestQueue queue = new RequestQueue();
        queue.restart();
        queues.add(queue);
        UploadTask task = new UploadTask();
        task.host = new TextString("127.0.0.1:" + server.getAddress().getPort() + path);
        task.flags = 20;
        task.setParams(new TextString("user"), new TextString("base"), new TextString("4711"));
        task.params = new DataNode();
        task.params.put(new TextString("op"), new TextString("getallmyroles"));
        task.params.put(new TextString("clientver"), 31);
        queue.enqueue(task);
        return task;
    }

    /**
     * Reads one multipart field. For example, the text name="m" followed by CR LF CR LF and then
     * user returns "user". A missing field fails the test and shows the whole body.
     */
    private static String field(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n\r\n([^\r]*)").matcher(body);
        assertTrue("no form field " + name + " in " + body, m.find());
        return m.group(1);
    }

    @Test
    public void postsTheQueryAsFormFieldsAndHandsTheParsedAnswerToTheResultCallback() throws Exception {
        answer("/do.php", "{\"code\":0,\"user\":{\"uid\":\"7\",\"name\":\"Ann\"},\"roles\":[{\"sid\":3}]}"
            .getBytes(StandardCharsets.UTF_8));
        UploadTask task = send("/do.php");

        // A null result after 10 seconds means nothing reached the callback.
        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer reached the result callback", result);
        assertSame(task, result[0]);
        DataNode answer = (DataNode) result[1];
        DataNode user = answer.getNode(new TextString("user"));
        // uid arrives as the JSON string "7" but reads back as the int 7.
        assertEquals(7, user.getInt(new TextString("uid")));
        assertEquals("Ann", user.getText(new TextString("name")).value);
        assertEquals(3, answer.getArray(new TextString("roles")).getNode(0).getInt(new TextString("sid")));

        String body = bodies.poll(1, TimeUnit.SECONDS);
        assertEquals("user", field(body, "m"));
        assertEquals("base", field(body, "a"));
        assertEquals("4711", field(body, "s"));
        // The p field carries the query encrypted: it is decrypted, decoded as UTF-8 and parsed
        // again as a DataNode.
        DataNode params = new DataNode(TextString.decodeUtf8(Crypto.decrypt(new TextString(field(body, "p")))).value);
        assertEquals("getallmyroles", params.getText(new TextString("op")).value);
        assertEquals(31, params.getInt(new TextString("clientver")));
        assertTrue(body.endsWith("\r\n-----------7d4a6d158c9--\r\n"));
    }

    @Test
    public void unpacksAGzipAnswerAndReportsAnUnreadableOneAsAFailure() throws Exception {
        // The gzip answer must be unpacked before parsing, which the code of 5 read back proves.
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(packed);
        gzip.write("{\"code\":5}".getBytes(StandardCharsets.UTF_8));
        gzip.close();
        answer("/packed.php", packed.toByteArray());
        answer("/broken.php", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));

        send("/packed.php");
        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(5, ((DataNode) result[1]).getInt(new TextString("code")));

        UploadTask broken = send("/broken.php");
        // The unreadable HTML answer must reach the failure callback with its own task. Because
        // the packed result was already polled, an empty results queue shows the HTML produced no
        // result.
        assertSame(broken, failures.poll(10, TimeUnit.SECONDS));
        assertEquals(0, results.size());
    }

    @Test
    public void fetchesAPakFromTheResourceHostThroughTheSettingAndDropsItsCrc() throws Exception {
        // A pak is the payload followed by its CRC16, high byte first. Here the 5 payload bytes
        // become 7, and the download must hand back only the first 5.
        byte[] payload = "a`b`c".getBytes(StandardCharsets.UTF_8);
        Crc16 crc = new Crc16();
        crc.update(payload, payload.length);
        byte[] pak = new byte[payload.length + 2];
        System.arraycopy(payload, 0, pak, 0, payload.length);
        pak[payload.length] = (byte) (crc.crc >> 8);
        pak[payload.length + 1] = (byte) crc.crc;
        // The context path is where baseUrl plus words.pak lands once the host setting redirects
        // baseUrl's host to this server.
        answer("/mon_res/ios/words.pak", pak);
        // The code's own resource host stays in baseUrl; the setting points it at this machine.
        System.setProperty(HttpFactory.HOSTS_PROPERTY, "203.0.113.10=127.0.0.1:" + server.getAddress().getPort());

        DownloadTask task = new DownloadTask();
        task.url = ResourceBuffer.baseUrl + "words.pak";
        DownloadQueue.getInstance().enqueue(task);
        // The test polls up to 100 times at 100 ms, about 10 seconds, for the download to finish.
        for (int i = 0; i < 100 && !task.isLoaded(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the download did not finish", task.isLoaded());
        assertArrayEquals(payload, task.result.data);
    }
}
