/*
 * Emulates an HttpURLConnection without opening a socket: headers and body are buffered in memory,
 * serialised into raw HTTP/1.1 request bytes and sent through WnsService.sendRequest under a
 * command built from the URL host and path. The first call to getInputStream, made directly or
 * through any response getter, performs the single exchange and blocks on mLock until the transfer
 * callback turns the returned bytes into a header map, an ordered header list and a body stream. A
 * non-zero WNS code is replaced by a locally built 503 response. Request properties, method and
 * body must be set before that first call, because createRequest reads them only then.
 */
package com.tencent.wns.http;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.log.WnsClientLog;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.RemoteData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class WnsHttpUrlConnection extends HttpURLConnection {
    public static final String TAG = "WnsHttpUrlConnection";
    public static final int HT = 9;
    public static final int SP = 32;
    /**
     * getRspHeaderLength compares raw response bytes against CR and LF to find where each header
     * line ends.
     */
    public static final int CR = 13;
    public static final int LF = 10;
    public static final String STR_LINE_END = "\r\n";
    public static final String STR_SPLITOR = ": ";

    public static final int DEFAULT_PORT = 80;
    /**
     * Used when connect timeout plus read timeout is zero or less; the value goes to sendRequest
     * and, with 30000 added, to mLock.wait, which counts milliseconds.
     */
    public static final int DEFAULT_REQ_TIMEOUT = 60000;

    public static final String KEY_HOST = "Host";
    public static final String KEY_USER_AGENT = "User-Agent";
    public static final String KEY_CONTENT_LENGTH = "Content-Length";
    public static final String KEY_TRANSFER_ENCODING = "Transfer-Encoding";

    public static final String STR_HEADER_ENCODING_STANDARD = "ISO8859_1";
    /**
     * Always 2; used to strip the trailing CRLF from each parsed header value.
     */
    public static final int LINE_END_LEN = STR_LINE_END.length();

    /**
     * Appended after "HTTP/1." in createRequest, which yields the request line's "HTTP/1.1".
     */
    private static final int httpVersion = 1; // HTTP1.1

    /**
     * Keys keep the exact case they were given in, so "Accept" and "accept" are separate entries;
     * HashMap iteration order decides the header order in createRequest.
     */
    private HashMap<String, List<String>> mReqHeaders = null; // 请求头
    /**
     * Rebuilt by every getRspHeaderLength call; CASE_INSENSITIVE_ORDER lets getHeaderField find
     * "content-length" under "Content-Length".
     */
    private TreeMap<String, List<String>> mRspHeaders = null; // 响应头

    /**
     * Written by the transfer callback and read by the waiting caller; null means no response has
     * been parsed yet.
     */
    private volatile InputStream mInputStream = null;

    /**
     * In-memory request body; createRequest sends it only when the method is POST.
     */
    private ByteArrayOutputStream mOutputStream = null; // 请求

    private volatile boolean mHasDoNetWork = false; // 是否已发起网络请求，防止多次连接
    /**
     * The calling thread waits on this monitor and the transfer callback notifies it once a result
     * has been handled.
     */
    private final Object mLock = new Object();
    private IWnsResult.IWnsTransferResult mWnsHttpRsp = null;
    /**
     * Number of body bytes after the parsed header; stays -1 if no response is ever parsed.
     */
    private int mRspContentLen = -1;

    /**
     * Header pairs in arrival order, backing the positional getHeaderField and getHeaderFieldKey.
     */
    private List<Pair<String, String>> mRspHeaderList = null;

    /**
     * Passed to sendRequest; 0 unless getInputStream sees an https URL and sets it to 1.
     */
    private int mHttpType = 0; // http or https

    /**
     * Package-private; instances come from WnsHttpURLStreamHandler.openConnection.
     */
    WnsHttpUrlConnection(URL url) {
        super(url);
        Log.d(TAG, "httpurlconnetction instrument success");
        mReqHeaders = new HashMap<String, List<String>>();
        mOutputStream = new ByteArrayOutputStream(1024);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        // A null key or value is ignored without error; otherwise the value is appended after any
        // earlier ones for the same exact-case key.
        if (key != null && value != null) {

            List<String> vals = null;
            if (mReqHeaders.containsKey(key)) {
                vals = mReqHeaders.get(key);
                vals.add(value);
            } else {
                vals = new ArrayList<String>();
                vals.add(value);
            }

            mReqHeaders.put(key, vals);
        }
    }

    @Override
    public void setRequestProperty(String key, String value) {
        // Replaces every earlier value for the key with this single one; null key or value is
        // ignored.
        if (key != null && value != null) {
            List<String> vals = new ArrayList<String>();
            vals.add(value);
            mReqHeaders.put(key, vals);
        }
    }

    /**
     * Returns the first stored value; the lookup is case-sensitive, matching how the keys were
     * stored.
     */
    @Override
    public String getRequestProperty(String key) {
        if (key == null) {
            return null;
        }
        if (!mReqHeaders.containsKey(key)) {
            return null;
        } else {
            List<String> vals = mReqHeaders.get(key);
            if (vals != null) {
                return vals.get(0);
            }
        }
        return null;

    }

    /**
     * Returns the offset of the first body byte, or 0 when no blank line ends the header. Each
     * CRLF-terminated line, including its CRLF, is split at the first colon; the status line has
     * none and is skipped. Example: "HTTP/1.1 200 OK\r\nA: b\r\n\r\nxy" stores A=b and returns 25,
     * where the body "xy" begins. Lines with an empty key or value are dropped, and repeated keys
     * collect their values in order.
     */
    public int getRspHeaderLength(byte[] buf) {
        if (buf == null) {
            return 0;
        }
        mRspHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        mRspHeaderList = new ArrayList<Pair<String, String>>();

        // split lines at '\r','\n' until the empty line ending the header
        int headerStart = -1;
        for (int i = 0; i < buf.length; i++) {
            if (buf[i] == LF) {
                if (i - 1 >= 0 && buf[i - 1] == CR) {
                    String val = null;
                    // The blank line gives exactly "\r\n" here; a header line with an empty value
                    // is set to null further down, so only the blank line matches the return check
                    // below.
                    if (i > headerStart + 1) {
                        val = new String(buf, headerStart + 1, i - headerStart);

                        if (!TextUtils.isEmpty(val)) {
                            int index = val.indexOf(":");
                            if (index >= 0) {
                                String key = val.substring(0, index).trim();
                                if (!TextUtils.isEmpty(key)) {
                                    val = val.substring(index + 1);
                                    // A value of just CRLF, as in "X:\r\n", becomes null and the
                                    // line is not stored.
                                    if (val.length() <= LINE_END_LEN) {
                                        val = null;
                                    } else {
                                        val = val.substring(0, val.length() - LINE_END_LEN).trim();
                                    }

                                    if (!TextUtils.isEmpty(val)) {
                                        if (!mRspHeaders.containsKey(key)) {
                                            List<String> vals = new ArrayList<String>();
                                            vals.add(val);
                                            mRspHeaders.put(key, vals);
                                        } else {
                                            List<String> vals = mRspHeaders.get(key);
                                            vals.add(val);
                                            mRspHeaders.put(key, vals);
                                        }
                                        mRspHeaderList.add(new Pair<String, String>(key, val));
                                    }
                                }
                            }
                        }
                    }

                    headerStart = i;
                    if (STR_LINE_END.equals(val)) {
                        return i + 1;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Host plus path only: host "h" with path "/a" gives "h/a"; the port and query string are not
     * part of the command.
     */
    protected String getRequestWnsCmd() {
        String cmd = url.getHost() + url.getPath();
        WnsLog.i(TAG, "get cmd from url, cmd = " + cmd);
        return cmd;
    }

    /**
     * Builds a header-only response with status 503, the WNS error code in a wns-http-result
     * header and Content-Length 0, so parsing it yields an empty body.
     */
    protected String allocDefaultHttpResponse(int errCode) {
        String msg = "Service Unavailable";
        StringBuilder rsp = new StringBuilder(512);
        rsp.append("HTTP/1.1").append(" ").append(503).append(" ").append(msg).append(" \r\n");
        rsp.append("wns-http-result: " + errCode + "\r\n");
        rsp.append("Connection: Close\r\n");
        rsp.append("Content-Length: 0\r\n");
        // end of header
        rsp.append("\r\n");

        return rsp.toString();
    }

    /**
     * Fills mRspContentLen and mInputStream from raw response bytes; a null buffer gives an empty
     * stream and length 0.
     */
    protected void parseRspDate(byte[] rspBuf) {
        if (rspBuf == null) {
            mRspContentLen = 0;
            mInputStream = new MyInputStream(new byte[0]);
        } else {
            int httpRspHeaderLen = getRspHeaderLength(rspBuf);
            int httpRspBodyLen = rspBuf.length - httpRspHeaderLen;
        	
            // With no blank line found, the whole buffer counts as header and the body is empty,
            // though any header lines parsed are kept.
            if (httpRspHeaderLen == 0) {
                httpRspBodyLen = 0;
                httpRspHeaderLen = rspBuf.length;
            }
            // This is the number of bytes after the header, not the value of any Content-Length
            // header.
            mRspContentLen = httpRspBodyLen;
            if (httpRspBodyLen > 0) {
                byte[] httpRspBody = new byte[httpRspBodyLen];
                System.arraycopy(rspBuf, httpRspHeaderLen, httpRspBody, 0, httpRspBodyLen);
                mInputStream = new MyInputStream(httpRspBody);
            } else {
                mInputStream = new MyInputStream(new byte[0]);
            }
        }
    }

    /**
     * Lets getters that cannot throw IOException trigger the exchange; a failure is only logged,
     * leaving the fields at their unparsed values.
     */
    private void getInputStreamWithoutException() {
        if (!mHasDoNetWork) {
            try {
                getInputStream();
            } catch (IOException e) {
                WnsClientLog.e(TAG, "getInputStream exception:" + e.getMessage());
            }
        }
    }

    /**
     * => 复写HttpURLConnection方法
     */

    @Override
    public boolean usingProxy() {
        return false;
    }

    /**
     * Nothing is opened here; the whole exchange happens in getInputStream.
     */
    @Override
    public void connect() throws IOException {
    }

    @Override
    public void disconnect() {

    }

    @Override
    public synchronized InputStream getInputStream() throws IOException {
        // The method lock keeps other callers out for the whole exchange, while mLock is the
        // monitor the callback needs; wait below releases only mLock.
        synchronized (mLock) {
        if (mHasDoNetWork) {
            if (mInputStream == null) {
                throw new IOException("no response available");
            }
            return mInputStream;
        }
        // Set before anything can fail, so later calls never retry: after a failure they throw "no
        // response available" because mInputStream stays null.
        mHasDoNetWork = true;

        final WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();

        final String cmd = getRequestWnsCmd();

        if (url.getProtocol() != null && url.getProtocol().equalsIgnoreCase("https")) {
            mHttpType = 1;
        }

        // For example, 10000 ms connect plus 20000 ms read gives 30000; an int overflow to a
        // negative sum also falls back to the default.
        int timeout = getConnectTimeout() + getReadTimeout();
        if (timeout <= 0) {
            timeout = DEFAULT_REQ_TIMEOUT;
        }

        byte[] reqBuff = createRequest();
        if (reqBuff == null) {
            WnsClientLog.e(TAG, "createRequest buffer is null");
            throw new IOException("createRequest buffer is null");
        }

        // Because this thread holds mLock from before sendRequest until wait releases it, a notify
        // from a callback on another thread cannot run before the wait starts.
        final int reqId = wnsService.sendRequest(cmd, timeout, reqBuff, mHttpType, new IWnsCallback.WnsTransferCallback() {
            @Override
            public void onTransferFinished(IWnsResult.IWnsTransferResult result) {
                try {
                    mWnsHttpRsp = result;
                    int status = result.getWnsCode();

                    WnsClientLog.i(TAG, "***   WNS_HTTP Response  cmd=" + cmd + " wnsCode:" + status + " bizCode:" + result.getBizCode() + " msg:" + result.getErrMsg() + "   ***");

                    byte[] rspBuf = null;
                    // Status 0 means the business buffer is a raw HTTP response; any other status
                    // is replaced by the synthetic 503 built from that status.
                    if (status == 0) {
                        rspBuf = result.getBusiBuffer();
                    } else {
                        ((RemoteData.TransferResult) mWnsHttpRsp).setInternalBizCode(503);

                        String status_503 = allocDefaultHttpResponse(status);
                        rspBuf = status_503.getBytes();
                    }

                    parseRspDate(rspBuf);
                } finally {
                    WnsClientLog.v(TAG, "releasing lock begin...");
                    synchronized (mLock) {
                        mLock.notify();
                    }
                    WnsClientLog.v(TAG, "releasing lock end...");
                }
            }
        });

        try {
            WnsClientLog.v(TAG, "waiting for lock begin...");
            // Waits up to 30000 ms longer than the request timeout; the request is cancelled
            // afterwards whether or not a response arrived.
            mLock.wait(timeout + 30 * 1000);
            WnsClientLog.v(TAG, "waiting for lock end...");
            wnsService.cancelRequest(reqId);

            if (mInputStream == null) {
                throw new IOException("request timeout, no response received");
            }
            return mInputStream;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }
    }

    /**
     * getFile keeps the query, so "/a?x=1" is sent as is; an empty file becomes "/".
     */
    protected String requestString() {
        String file = url.getFile();
        if (file == null || file.length() == 0) {
            file = "/";
        }
        return file;
    }

    /**
     * Serialises the request line, headers, a blank line and, for POST, the body, with the header
     * text encoded as ISO8859_1. Example: a POST to host "h" with path "/p", a 5-byte body and no
     * headers set gives "POST /p HTTP/1.1", "Content-Length: 5", an optional User-Agent line,
     * "Host: h", a blank line, then the 5 body bytes.
     */
    public byte[] createRequest() {

        byte[] postBuf = null;
        int postBufSize = 0;
        if ("POST".equals(getRequestMethod())) {
            postBuf = mOutputStream.toByteArray();
            if (postBuf != null) {
                postBufSize = postBuf.length;
            }
        }
        // fixedContentLength is the field inherited from HttpURLConnection; it changes here only
        // when there is a non-empty POST body.
        if (postBufSize > 0) {
            fixedContentLength = postBufSize;
        }

        StringBuilder builder = new StringBuilder(512 + postBufSize);
        builder.append(getRequestMethod());
        builder.append(' ');
        builder.append(requestString());
        builder.append(' ');
        builder.append("HTTP/1.1".substring(0, "HTTP/1.".length()));
        builder.append(httpVersion);
        builder.append(STR_LINE_END);
        Set<Map.Entry<String, List<String>>> set = mReqHeaders.entrySet();
        boolean hasContentLength = false;
        for (Map.Entry<String, List<String>> entry : set) {
            String key = entry.getKey();
            if (!TextUtils.isEmpty(key)) {
                String keyLower = key.toLowerCase();
                // This header name is never sent, whatever its letter case.
                if ("wns-http-reqcmd".toLowerCase().equals(keyLower)) {
                    continue;
                }

                List<String> vals = entry.getValue();
                if (vals != null) {
                    for (String val : vals) {
                        builder.append(key);
                    	if (keyLower.equals(KEY_CONTENT_LENGTH.toLowerCase())) {
                            hasContentLength = true;
                            // Any Content-Length set by the caller is overwritten with
                            // fixedContentLength when that is not negative.
                            if (fixedContentLength >= 0) {
                                val = String.valueOf(fixedContentLength);
                            }
                        }
                        if (val != null) {
                            builder.append(STR_SPLITOR);
                            builder.append(val);
                        }
                        builder.append(STR_LINE_END);
                    }
                }
            }
        }

        if (fixedContentLength >= 0 && !hasContentLength) {
            builder.append(KEY_CONTENT_LENGTH + STR_SPLITOR);
            builder.append(String.valueOf(fixedContentLength));
            builder.append(STR_LINE_END);
        }
        // The User-Agent default comes from the http.agent system property and is added only when
        // it is non-empty.
        if (getRequestProperty(KEY_USER_AGENT) == null) {
            String userAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(userAgent)) {
                builder.append(KEY_USER_AGENT + STR_SPLITOR);
                builder.append(userAgent);
                builder.append(STR_LINE_END);
            }
        }

        if (getRequestProperty(KEY_HOST) == null) {
            builder.append(KEY_HOST + STR_SPLITOR);
            builder.append(url.getHost());
            int port = url.getPort();
            // A port of -1 (none in the URL) or 80 is left out, so an explicit 443 on an https URL
            // is still written.
            if (port > 0 && port != DEFAULT_PORT) {
                builder.append(':');
                builder.append(Integer.toString(port));
            }
            builder.append(STR_LINE_END);
        }

        builder.append(STR_LINE_END);

        try {
            String header = builder.toString();
            WnsClientLog.v(TAG, "header string is : \n" + header + ";\nbody is:\n"
                    + (postBufSize > 0 ? (new String(postBuf, 0, Math.min(100, postBufSize))) : ""));
            byte[] headerBuf = header.getBytes(STR_HEADER_ENCODING_STANDARD);

            // A null body, as for any non-POST method, returns the header bytes alone.
            return byteMerger(headerBuf, postBuf);
        } catch (UnsupportedEncodingException e) {
            WnsClientLog.e(TAG, "create request exception:" + e.getMessage());
        }

        // Reached only if the charset is unsupported; getInputStream then throws.
        return null;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Returns the in-memory body buffer; bytes written after the first getInputStream call are
        // never sent.
        return mOutputStream;
    }

    @Override
    public String getRequestMethod() {
        // A GET with doOutput enabled is rewritten to POST and stored in method, so later calls
        // also see POST.
        if ("GET".equals(method)) {
            // patch GET by POST
            if (getDoOutput()) {
                method = "POST";
            }
        }
        return method;
    }

    @Override
    public int getResponseCode() throws IOException {
        getInputStream();
        // The code comes from the transfer result's business code, not from the status line in the
        // response bytes.
        return mWnsHttpRsp != null ? mWnsHttpRsp.getBizCode() : 503;
    }

    @Override
    public String getResponseMessage() throws IOException {
        getInputStream();
        // The message is the transfer result's error message, not the reason phrase of the parsed
        // status line.
        return mWnsHttpRsp != null ? mWnsHttpRsp.getErrMsg() : null;
    }

    @Override
    public int getContentLength() {
        getInputStreamWithoutException();
        // Returns -1 if the exchange failed before a response was parsed.
        return mRspContentLen;
    }

    @Override
    public String getHeaderField(String key) {
        getInputStreamWithoutException();
        // First value for the key, matched without regard to letter case; null before a response
        // is parsed.
        if (mRspHeaders != null && key != null && mRspHeaders.containsKey(key)) {
            List<String> vals = mRspHeaders.get(key);
            return vals.get(0);
        }

        return null;
    }

    @Override
    public String getHeaderField(int pos) {
        getInputStreamWithoutException();
        if (mRspHeaderList != null) {
            // The status line is never in the list, so position 0 is the first stored header.
            if (pos >= 0 && pos < mRspHeaderList.size()) {
                return mRspHeaderList.get(pos).second;
            }
        }
        return null;
    }

    @Override
    public String getHeaderFieldKey(int pos) {
        getInputStreamWithoutException();
        if (mRspHeaderList != null) {
            if (pos >= 0 && pos < mRspHeaderList.size()) {
                return mRspHeaderList.get(pos).first;
            }
        }
        return null;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        getInputStreamWithoutException();
        // Returns the map itself, or null when no response was parsed.
        return mRspHeaders;
    }

    /* 该类用于模拟InputStream,@hide */
    public static class MyInputStream extends InputStream {
        private byte[] buf = null;
        private int index = 0;

        public MyInputStream(byte[] buf) {
            this.buf = buf;
        }

        @Override
        public int read() throws IOException {
            if (buf == null) {
                return 0;
            } else {
                if (index < buf.length) {
                    return buf[index++] & 0xFF;
                } else {
                    return -1;
                }
            }
        }
    }
    
    /**
     * If either array is null the other one is returned as is; two null arrays give null.
     */
    private static byte[] byteMerger(byte[] bt1, byte[] bt2){
        if (bt1 == null) {
            return (bt2);
        }
        if (bt2 == null) {
            return (bt1);
        }
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }
}
