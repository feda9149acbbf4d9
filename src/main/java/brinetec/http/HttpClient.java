package brinetec.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * One HTTP exchange over HttpURLConnection: set the method and headers, write the body, then read
 * the status and the answer. close() ends the exchange.
 */
public final class HttpClient {
    public static final String METHOD_GET = "GET";

    private final HttpURLConnection connection;

    HttpClient(HttpURLConnection connection) {
        this.connection = connection;
    }

    public final void setMethod(String method) throws IOException {
        this.connection.setRequestMethod(method);
    }

    public final void setHeader(String name, String value) {
        this.connection.setRequestProperty(name, value);
    }

    /**
     * Opens the request body; the request is sent when the body stream is closed.
     */
    public final OutputStream openOutputStream() throws IOException {
        this.connection.setDoOutput(true);
        return this.connection.getOutputStream();
    }

    public final int getStatusCode() throws IOException {
        return this.connection.getResponseCode();
    }

    public final InputStream openInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    /**
     * -1 when the server sends no length.
     */
    public final int getContentLength() {
        return this.connection.getContentLength();
    }

    public final void close() {
        this.connection.disconnect();
    }
}
