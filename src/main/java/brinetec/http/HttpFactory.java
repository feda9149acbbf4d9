package brinetec.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HttpClient for a URL. The hosts the code names (its game, notice and resource
 * servers, the CMWAP gateway) can be pointed at another machine through the system property
 * brinetec.http.hosts, a comma-separated list of host=replacement pairs such as
 * "203.0.113.10=127.0.0.1:8080,10.0.0.172=127.0.0.1:8080". Without it the code's own hosts are used.
 */
public final class HttpFactory {
    public static final String HOSTS_PROPERTY = "brinetec.http.hosts";

    public static HttpClient create(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
        connection.setUseCaches(false);
        return new HttpClient(connection);
    }

    /**
     * The URL with its host (and port) replaced when the setting names that host.
     */
    public static String redirect(String url) {
        String hosts = System.getProperty(HOSTS_PROPERTY);
        int start = url.indexOf("://");
        if (hosts == null || start < 0) {
            return url;
        }
        start += 3;
        int end = url.indexOf('/', start);
        if (end < 0) {
            end = url.length();
        }
        String host = url.substring(start, end);
        for (String pair : hosts.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(host)) {
                return url.substring(0, start) + pair.substring(eq + 1).trim() + url.substring(end);
            }
        }
        return url;
    }
}
