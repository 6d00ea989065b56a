// Stand-in for the base library's Http (outside code, not in the tree): one HTTP request through
// HttpURLConnection, directly or through the system's HTTP proxy; the answer is the status code.
package com.tencent.base.os;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public final class Http {
    public enum HttpProxyMode { NeverTry, Direct, ViaProxy }

    public enum HttpProxy {
        Default;

        public String getHost() { return System.getProperty("http.proxyHost"); }

        public int getPort() { return Integer.getInteger("http.proxyPort", 80); }
    }

    /** The status code, or -1 when the request fails before an answer. */
    public static int doRequest(String url, String method, byte[] body, boolean useCaches, HttpProxy proxy,
            int connectTimeout, int readTimeout, String hostHeader) {
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) (proxy == null || proxy.getHost() == null ? u.openConnection()
                    : u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort()))));
            c.setRequestMethod(method);
            c.setUseCaches(useCaches);
            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(readTimeout);
            if (hostHeader != null) c.setRequestProperty("Host", hostHeader);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) in.readAllBytes();
            }
            return code;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isSuccess(int code) { return code >= 200 && code < 300; }
}
