/*
 * Builds Apache HttpClient instances whose plain-HTTP scheme goes through a WNS socket factory,
 * plus helpers that create WNS-handled URLs and asynchronous requests. createHttpClient fixes
 * timeouts and protocol settings and registers the schemes. It then picks a pooling or a
 * thread-safe connection manager from ClientOptions.
 */
package com.tencent.wns.http;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.wns.client.inte.WnsAsyncHttpRequest;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.http.base.QZoneHttpClient;
import com.tencent.wns.http.socket.WnsSocketFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {
    private static final int SO_TIMEOUT = 45 * 1000;
    private static final int CONNECTION_TIMEOUT = 20 * 1000;

    /**
     * Connection-manager settings. The no-argument constructor leaves multiConnection off, so
     * createHttpClient uses ThreadSafeClientConnManager and does not read the other fields.
     */
    public static final class ClientOptions {
        public boolean multiConnection = false;
        public long timeToLive = -1;
        public TimeUnit timeToLiveUnit = TimeUnit.SECONDS;
        public int maxConnection = -1;
        public int maxConnectionPerRoute = -1;

        public ClientOptions() {
        }

        /**
         * With multiConnect true, the pool allows 30 connections in all and 2 per route, each
         * living 120 seconds (2 * 60 with unit SECONDS). With false, the result equals the default
         * constructor.
         */
        public ClientOptions(boolean multiConnect) {
            this.multiConnection = multiConnect;
            if (this.multiConnection) {
                maxConnection = 30;
                maxConnectionPerRoute = 2;
                timeToLive = 2 * 60;
                timeToLiveUnit = TimeUnit.SECONDS;
            }
        }
    }

    public static final class RequestOptions {
        static final boolean DEFAULT_APN_PROXY = false;
        static final boolean DEFAULT_ALLOW_PROXY = true;
        public boolean allowProxy = DEFAULT_ALLOW_PROXY;
        public boolean apnProxy = DEFAULT_APN_PROXY;
    }

    private static final ClientOptions DEFAULT_CLIENT_OPTIONS = new ClientOptions();

    public static HttpClient createHttpClient() {
        return createHttpClient(null);
    }

    /**
     * 创建HTTP请求客户端
     *
     * @param options 为null时使用默认配置
     */
    public static HttpClient createHttpClient(ClientOptions options) {

        // A null argument means the shared default instance, which is not modified here.
        if (options == null) {
            options = DEFAULT_CLIENT_OPTIONS;
        }

        HttpParams params = new BasicHttpParams();
        // Stale-connection checks are off, the connect timeout is 20 s and the read timeout 45 s.
        // Nagle's algorithm is disabled and the socket buffer is 8192 bytes.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry supportedSchemes = new SchemeRegistry();
        // If building the WNS socket factory throws, http is never registered and the https line
        // is skipped too. The error is only logged, and a client is still returned.
        try {
            supportedSchemes.register(new Scheme("http", getWnsSocketFactory(), 80));
            supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        } catch (Throwable t) {
            Log.e("download", "", t);
        }

        ClientConnectionManager cm;
        if (options.multiConnection) {
            PoolingClientConnectionManager conman = new PoolingClientConnectionManager(
                    supportedSchemes, options.timeToLive, options.timeToLiveUnit);
            // Limits are applied only when positive, so the -1 defaults leave the pool manager's
            // own limits in place.
            if (options.maxConnectionPerRoute > 0) {
                conman.setDefaultMaxPerRoute(options.maxConnectionPerRoute);
            }

            if (options.maxConnection > 0) {
                conman.setMaxTotal(options.maxConnection);
            }

            cm = conman;
        } else {
            cm = new ThreadSafeClientConnManager(params, supportedSchemes);
        }

        DefaultHttpClient httpClient = new QZoneHttpClient(cm, params);
        // The route planner uses the connection manager's scheme registry, so routes resolve only
        // for the schemes registered above.
        httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(cm.getSchemeRegistry()));
        return httpClient;
    }

    public static HttpContext createHttpContext() {
        HttpContext httpContext;

        httpContext = new BasicHttpContext();

        return httpContext;
    }

    public static SocketFactory getWnsSocketFactory() {
        SocketFactory wnsSocketFactory = new WnsSocketFactory(
                WnsClientFactory.getThirdPartyWnsService());

        return wnsSocketFactory;
    }

    /**
     * Returns null for a null or empty string instead of throwing. Otherwise the URL carries
     * WnsHttpURLStreamHandler, so its openConnection is served by that handler.
     */
    public static URL createWnsHttpUrl(String url) throws MalformedURLException {
        URL pURL = null;
        if (!TextUtils.isEmpty(url)) {
            pURL = new URL(null, url, WnsHttpURLStreamHandler.getInstance());
        }
        return pURL;
    }

    public static WnsAsyncHttpRequest createWnsAsyncHttpRequest(int method, String url) throws MalformedURLException {
        if (TextUtils.isEmpty(url)) {
            throw new MalformedURLException("url is empty.");
        }

        if (!url.startsWith("http://")) {
            throw new MalformedURLException("not support the https protocol.");
        }

        WnsAsyncHttpRequestImpl request = new WnsAsyncHttpRequestImpl(method, url);
        return request;
    }

}
