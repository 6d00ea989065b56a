/*
 * Volley calls getHeaders, getBodyContentType and getBody to build the POST. It then calls
 * parseNetworkResponse off the main thread and passes the text to deliverResponse. The listener is
 * also handed to the base class as its error listener, so it hears both results and failures.
 */
package com.tencent.qgame.component.remote.volleyrequest;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qgame.component.remote.volleyrequest.file.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST of the files, each after its extra form parts, with the cookies in the
 * Cookie header; the answer reaches the listener as text. No files make an empty body.
 */
public class PostUploadRequest extends Request<String> {
    private static final String BOUNDARY = "--------------520-13-14";

    private final List<UploadFile> mFiles;
    private final ResponseListener mListener;
    private final String mCookies;

    public PostUploadRequest(String url, List<UploadFile> files, ResponseListener listener, String cookies) {
        super(Method.POST, url, listener);
        mFiles = files;
        mListener = listener;
        mCookies = cookies;
    }

    /**
     * Each try waits timeoutMs; maxRetries more tries follow, with Volley's default backoff
     * multiplier.
     */
    public PostUploadRequest(String url, List<UploadFile> files, ResponseListener listener, String cookies, int timeoutMs, int maxRetries) {
        this(url, files, listener, cookies);
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() {
        // Sends a Cookie header only when cookies are non-empty; otherwise no extra headers.
        return TextUtils.isEmpty(mCookies) ? Collections.<String, String>emptyMap() : Collections.singletonMap("Cookie", mCookies);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A null list gives a zero-byte body. An empty list still gives the closing boundary line
        // alone.
        if (mFiles != null) {
            try {
                for (UploadFile file : mFiles) {
                    // the content first: making it may set the error that the extra parts report
                    byte[] content = file.getFileContent();
                    // Each part is laid out as the file's extra form text, then the boundary line,
                    // the name and filename, the content type, a blank line, the bytes and a CRLF.
                    // A "--" after the last boundary ends the body.
                    body.write((file.getExtrasFormHeader() + "--" + BOUNDARY + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + file.getName() + "\"; filename=\"" + file.getFileName() + "\"\r\n"
                            + "Content-Type: " + file.getMime() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    body.write(content);
                    body.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // a ByteArrayOutputStream does not throw
            }
        }
        return body.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the response headers, or Volley's default when
            // none is named.
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name becomes a ParseError for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
