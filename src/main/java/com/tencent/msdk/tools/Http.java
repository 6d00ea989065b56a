/*
 * Performs a single GET bound to a given Android Network and flattens the outcome into one string.
 */
package com.tencent.msdk.tools;

import android.net.Network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
    /**
     * GET over the given network. Gives the body on 200; on a redirect, the status line and a
     * "Location:" line, which the caller follows itself; "" otherwise.
     */
    public static String doGet(String url, Network network) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) network.openConnection(new URL(url));
            // With automatic redirects off, a 3xx reaches the code check below instead of being
            // followed.
            conn.setInstanceFollowRedirects(false);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    int n;
                    // read returns -1 at the end of the stream; a 0-byte read would also stop the
                    // loop.
                    while ((n = in.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                }
                return body.toString("UTF-8");
            }
            // Any 3xx, for example 302, gives "HTTP/1.1 302\r\nLocation: <target>\r\n"; a missing
            // header prints as null.
            if (code / 100 == 3) {
                return "HTTP/1.1 " + code + "\r\nLocation: " + conn.getHeaderField("Location") + "\r\n";
            }
        } catch (IOException e) {
            // I/O errors and codes other than 200 and 3xx all end in "", so the caller cannot tell
            // them apart.
            Logger.w("doGet " + url + " failed: " + e);
        } finally {
            // disconnect runs on every path, including after the returns above.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }
}
