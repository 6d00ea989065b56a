/*
 * Connection whose request is sent asynchronously through the WNS service instead of being read
 * through a stream. asyncExecute first lets prepare turn stored parameters into a form body, then
 * builds the request bytes and sends them with a timeout. In the callback it splits the returned
 * buffer into header and body, then calls the listener with a WnsAsyncHttpResponseImpl.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAsyncHttpRequest;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.log.WnsClientLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WnsAsyncHttpUrlConnection extends WnsHttpUrlConnection {
    private static final String TAG = "WnsAsyncHttpUrlConnection";
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private WnsAsyncHttpRequest.Listener listener = null;
    private Map<String, String> params = null;

    public WnsAsyncHttpUrlConnection(URL url) {
        super(url);
    }

    @Override
    public synchronized InputStream getInputStream() throws IOException {
        // Returns null because the response arrives only through the listener passed to
        // asyncExecute.
        return null;
    }

    private void prepare() throws IOException {
        // Parameters become a body only for POST; other methods leave them unused.
        if ("POST".equals(getRequestMethod())) {
            //设置body
            if (params != null && !params.isEmpty()) {
                // Assumes the inherited output stream is a ByteArrayOutputStream, since the
                // already written bytes are read back from it.
                ByteArrayOutputStream ops = (ByteArrayOutputStream) getOutputStream();
                if (ops != null) {
                    byte[] data = ops.toByteArray();
                    // Data already written wins: the parameters are dropped with a warning rather
                    // than appended.
                    if (data != null && data.length != 0) {
                        WnsClientLog.w(TAG, "set params but outputstram is not empty , so ignore params.");
                    } else {
                        byte[] paramByte = encodeParameters(params, DEFAULT_PARAMS_ENCODING);
                        if (paramByte != null && paramByte.length != 0) {
                            for (byte b : paramByte) {
                                ops.write(b);
                            }
                        } else {
                            WnsClientLog.e(TAG, "encodeparameters error");
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns -1 without sending when the listener is null, when prepare throws a
     * RuntimeException, or when createRequest yields null. Otherwise it returns the value from
     * sendRequest. An IOException from prepare is not caught and reaches the caller.
     */
    public int asyncExecute(WnsAsyncHttpRequest.Listener listener) throws IOException {
        int result = -1;
        if (listener != null) {
            WnsService wns = WnsClientFactory.getThirdPartyWnsService();
            final String cmd = getRequestWnsCmd();

            int timeout = getReadTimeout();
            // A zero or negative read timeout becomes 60000 ms, so setTimeout(0) still waits up to
            // a minute.
            if (timeout <= 0) {
                timeout = 60 * 1000;
            }

            try {
                prepare();
            } catch (RuntimeException e) {
                WnsClientLog.e(TAG, "prepare error", e);
                return result;
            }
            byte[] data = createRequest();
            if (data == null) {
                WnsClientLog.e(TAG, "createRequest buffer is null");
            } else {
                result = wns.sendRequest(cmd, timeout, data, new IWnsCallback.WnsTransferCallback() {
                    @Override
                    public void onTransferFinished(IWnsResult.IWnsTransferResult re) {
                        int resultCode = re.getWnsCode();
                        WnsClientLog.i(TAG, "***   WNS_HTTP Response  cmd=" + cmd + " wnsCode:"
                                + resultCode + " bizCode:" + re.getBizCode() + " msg:"
                                + re.getErrMsg() + "   ***");

                        WnsAsyncHttpResponseImpl response = new WnsAsyncHttpResponseImpl(WnsAsyncHttpUrlConnection.this, re);
                        // The body is copied only for a successful transfer that has a buffer.
                        // Otherwise the response keeps empty content, but the listener is still
                        // called.
                        if (resultCode == 0 && re.getBusiBuffer() != null) {
                            byte[] buf = re.getBusiBuffer();
                            int headerlen = getRspHeaderLength(buf);
                            // Example: a 100-byte buffer with a 40-byte header gives a 60-byte
                            // body copied from offset 40. A header length of 0 makes the whole
                            // buffer the body.
                            int bodylen = buf.length - headerlen;

                            if (headerlen == 0) {
                                bodylen = buf.length;
                                headerlen = 0;
                            }

                            if (bodylen > 0) {
                                byte[] body = new byte[bodylen];
                                System.arraycopy(buf, headerlen, body, 0, bodylen);
                                response.setContent(body);
                            }
                        }
                        listener.onResponse(response);
                    }
                });
            }
        }
        return result;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void setParams(String key, String value) {
        if (params == null)
            params = new HashMap<String, String>();

        params.put(key, value);
    }

    /**
     * Produces key=value pairs joined by '&', with a trailing '&', in HashMap order; for example
     * {a: "x y"} becomes "a=x+y&". An unsupported encoding is rethrown as RuntimeException, which
     * asyncExecute catches around prepare.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');

            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
