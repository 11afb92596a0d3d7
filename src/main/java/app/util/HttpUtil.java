/*
 * Fetches a URL with a blocking GET and returns the whole body decoded as UTF-8, or null on any
 * I/O failure; get is a second name for doGet.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking HTTP GET (callers run it off the main thread): the body as UTF-8 text, or null
 * when the request fails.
 */
public class HttpUtil {

    public static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both waits are capped at 20 seconds, so a stalled server ends in an IOException and
            // a null result instead of a hung thread.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // For an HTTP error status this throws an IOException, so error bodies are never
            // returned.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded only after all are read, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static String get(String url) {
        return doGet(url);
    }
}
