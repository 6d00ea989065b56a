/*
 * Points the upload URLs at a loopback HTTP server that records each request's Cookie,
 * Content-Type and raw body, then checks two uploads made through RemoteCommandManager. The log
 * upload has to post a multipart body with uid, token, err_code and a zip that holds the traced
 * line. The photo upload has to send the JPEG together with its cookie and turn the server's JSON
 * into PhotoResponse.url. Both report through one callback that stores either the response or the
 * error in result, and awaitResult pumps the main looper until that is set.
 */
package com.tencent.qgame.component.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.base.Global;
import com.tencent.qgame.component.remote.upload.LogFileHelper;
import com.tencent.qgame.component.remote.upload.PhotoFileHelper;
import com.tencent.qgame.component.remote.upload.UploadThrowable;
import com.tencent.qgame.component.remote.upload.command.LogCommand;
import com.tencent.qgame.component.remote.upload.command.PhotoCommand;
import com.tencent.qgame.component.remote.upload.response.PhotoResponse;
import com.tencent.qgame.component.remote.upload.response.UploadResponse;
import com.tencent.qgame.component.remote.util.AESUtil;
import com.tencent.qgame.component.remote.volleyrequest.IUploadCallback;
import com.tencent.qgame.component.remote.volleyrequest.VolleyManager;
import com.tencent.wns.debug.WnsTracer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class RemoteUploadTest {
    /**
     * The boundary as it appears in the body: the Content-Type boundary with the two leading
     * dashes that multipart adds to every delimiter, so 16 dashes here against 14 in the header.
     */
    private static final String DASHES = "----------------520-13-14";
    private HttpServer server;

    /**
     * Holds the Cookie, Content-Type and body joined by newlines. A missing header shows as
     * "null".
     */
    private final AtomicReference<String> received = new AtomicReference<>();
    /**
     * Typed as Object so that it can hold either an UploadResponse or an UploadThrowable; the
     * tests check which one arrived.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final IUploadCallback callback = new IUploadCallback() {
        public void onSuccess(UploadResponse response) { result.set(response); }
        public void onError(UploadThrowable error) { result.set(error); }
    };

    /** Loopback stand-in for the upload CGIs: keeps the request's Cookie, Content-Type and body, answers the text. */
    private String serve(String answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.set(exchange.getRequestHeaders().getFirst("Cookie") + "\n" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Volley is set up with the application before any upload runs.
        VolleyManager.getInstance().initVolley(RuntimeEnvironment.getApplication());
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cgi-bin/upload";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void awaitResult() throws InterruptedException {
        // Waits at most 1000 rounds of 10 ms, about 10 s. The assertion that follows reports a
        // timeout as a missing result.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void uploadLogPostsTheZippedLogAndTheServerAnswerReachesTheCallback() throws Exception {
        LogFileHelper.UPLOAD_URL = serve("{\"ret\":0}");
        // The token is encrypted with this key, and the test encrypts the expected token with the
        // same key.
        AESUtil.KEY = "0123456789abcdef";
        Global.init(RuntimeEnvironment.getApplication());
        // A level-4 trace under the tag "Live" is expected to come back as "I/Live: pushed 42
        // frames" in the zipped log.
        WnsTracer.autoTrace(4, "Live", "pushed 42 frames", null);

        LogCommand command = new LogCommand();
        command.uid = "u1";
        command.uploadTime = System.currentTimeMillis();
        // The requested window is the hour up to the upload time, in milliseconds.
        command.startTime = command.uploadTime - 60 * 60 * 1000;
        command.callback = callback;
        RemoteCommandManager.getInstance().uploadLog(command);
        awaitResult();
        assertTrue(String.valueOf(result.get()), result.get() instanceof UploadResponse);

        String body = received.get();
        // The log command has no cookies, so the Cookie line reads "null".
        assertTrue(body.startsWith("null\nmultipart/form-data; boundary=--------------520-13-14\n"));
        assertTrue(body.contains(DASHES + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\nu1\r\n"));
        // The expected token is the encryption of "uid|1|seconds". For example, an uploadTime of
        // 1700000000123 ms gives seconds of 1700000000.
        assertTrue(body.contains("name=\"token\"\r\n\r\n" + AESUtil.aesEncrypt("u1|1|" + command.uploadTime / 1000) + "\r\n"));
        assertTrue(body.contains("name=\"err_code\"\r\n\r\n0\r\n"));
        // The file content begins after the first blank line that follows the "files" part header,
        // and +4 skips that CRLF CRLF.
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"files\"; filename=\"log_")) + 4;
        // The content ends before the closing delimiter "\r\n" + boundary + "--". That CRLF
        // belongs to the delimiter, not to the zip.
        byte[] zip = body.substring(start, body.lastIndexOf("\r\n" + DASHES + "--")).getBytes(StandardCharsets.ISO_8859_1);
        ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip));
        // Only the first entry of the zip is read and checked.
        entries.getNextEntry();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        entries.transferTo(log);
        assertTrue(log.toString("UTF-8"), log.toString("UTF-8").contains("I/Live: pushed 42 frames"));
    }

    @Test
    public void syncUploadPhotoSendsTheJpegWithCookiesAndGivesTheServerUrl() throws Exception {
        PhotoFileHelper.UPLOAD_URL = serve("{\"ret\":0,\"data\":{\"url\":\"http://cdn.test/p.jpg\"}}");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "selfie.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64×48 bitmap saved as JPEG gives a real image file to upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoCommand command = new PhotoCommand();
        command.path = photo.getPath();
        command.cookies = "uid=u1";
        command.callback = callback;
        // the upload refuses the main thread
        Thread upload = new Thread(() -> RemoteCommandManager.getInstance().syncUploadPhoto(command, false));
        upload.start();
        // join waits for the upload call to finish, and awaitResult still covers a callback
        // delivered through the main looper afterwards.
        upload.join();
        awaitResult();
        assertEquals("http://cdn.test/p.jpg", ((PhotoResponse) result.get()).url);
        // The command's cookies reach the server as the Cookie header.
        assertTrue(received.get().startsWith("uid=u1\n"));
        assertTrue(received.get().contains("name=\"feeds_pic\"; filename=\"feeds_pic.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n\u00ff\u00d8"));
    }
}
