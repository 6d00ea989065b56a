/*
 * Downloads a list of images on a background thread and saves each one to disk. Each image is read
 * fully into memory, reported through sendCallback, then written to filePath plus fileName.
 * Results go either straight to an ImageDownloadCallback on the download thread or, when the other
 * constructor was used, through a main-looper handler to an ImageDownloadCallbackInMainThread.
 * Flag 0 carries the bytes; -1 carries null.
 */
package com.tencent.msdk.realnameauth.tool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.msdk.framework.tools.MSDKThreadTool;
import com.tencent.msdk.realnameauth.model.ImageDownloadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageDownloadThread extends Thread {

	private ArrayList<ImageDownloadInfo> imageInfos                      = null;
	private ImageDownloadCallback        imageDownloadCallback           = null;
	/**
	 * Only one of the two callback fields is set, depending on the constructor; sendCallback
	 * prefers the direct one.
	 */
	private ImageDownloadCallbackInMainThread imageDownloadCallbackInMainThread = null;
	private Handler                      mainHandler                     = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			if (msg.what == MSG_CALLBACK) {
				int flag = msg.arg1;
				byte[] data = null;
				if (msg.obj != null && msg.obj instanceof byte[]) {
					data = (byte[]) msg.obj;
				}
				if (imageDownloadCallbackInMainThread != null) {
					imageDownloadCallbackInMainThread.callback(flag, data);
				}
			}
		}
	};

	private static final int             FLAG_DOWNLOAD_SUCCEED           = 0;
	private static final int             FLAG_DOWNLOAD_FAIL              = -1;
	private static final int             MSG_CALLBACK                    = 1;

	/**
	 * The callback from this constructor runs on the download thread itself.
	 */
	public ImageDownloadThread(ArrayList<ImageDownloadInfo> imageInfos, ImageDownloadCallback cb) {
		this.imageInfos = imageInfos;
		imageDownloadCallback = cb;
		this.setName(MSDKThreadTool.getThreadName("Img"));
	}

	/**
	 * The callback from this constructor is delivered on the main thread through mainHandler.
	 */
	public ImageDownloadThread(ArrayList<ImageDownloadInfo> imageInfos, ImageDownloadCallbackInMainThread cb) {
		this.imageInfos = imageInfos;
		imageDownloadCallbackInMainThread = cb;
		this.setName(MSDKThreadTool.getThreadName("Img"));
	}

	@Override
	public void run() {
		downloadImage();
	}

	@SuppressWarnings({ "unused", "resource", "finally" })
	public void downloadImage() {
		// Images are handled in list order, one success or failure callback per attempted image.
		for (ImageDownloadInfo info : imageInfos) {
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			byte[] buffer = null;
			try {
				PluginUtil.logDebug("start download, url:" + info.imageUrl);
				URL url = new URL(info.imageUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// A timeout of 5 s applies to connecting only.
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "image/*, */*");
				conn.setRequestProperty("Charset", "UTF-8");
				is = conn.getInputStream();
				if (conn.getResponseCode() == 200) {
					baos = new ByteArrayOutputStream();
					byte[] tempBuffer = new byte[4096];
					int len = -1;
					while ((len = is.read(tempBuffer)) != -1) {
						baos.write(tempBuffer, 0, len);
					}
					buffer = baos.toByteArray();
					PluginUtil.logDebug("download succeed, len:" + buffer.length + ", url:" + info.imageUrl);
					// The callback fires before the file is written, so the receiver gets the
					// bytes even if saving later fails.
					sendCallback(FLAG_DOWNLOAD_SUCCEED, buffer);
				} else {
					PluginUtil.logError("download error, response code:" + conn.getResponseCode());
					sendCallback(FLAG_DOWNLOAD_FAIL, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendCallback(FLAG_DOWNLOAD_FAIL, null);
			} finally {
				try {
					if (is != null)
						is.close();
					if (baos != null)
						baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Any failure leaves buffer null and ends the loop, so the images after it are neither
			// downloaded nor reported.
			if (buffer == null) {
				break;
			}
			// The path is plain concatenation, so filePath must end with a separator.
			File file = new File(info.filePath + info.fileName);
			if (file.exists()) {
				PluginUtil.logWarn("file exists, would override");
			}
			FileOutputStream fos = null;
			try {
				// An existing file is replaced; write errors are only printed, and the success log
				// below still runs.
				fos = new FileOutputStream(file);
				fos.write(buffer);
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			PluginUtil.logDebug("save succeed, name:" + info.fileName + ", len:" + buffer.length);
		}

	}

	/**
	 * Called from the download thread; the handler branch moves delivery to the main thread.
	 */
	private void sendCallback(int flag, byte[] data) {
		if (imageDownloadCallback != null) {
			imageDownloadCallback.callback(flag, data);
		} else if (mainHandler != null) {
			Message msg = mainHandler.obtainMessage();
			msg.what = MSG_CALLBACK;
			msg.arg1 = flag;
			msg.obj = data;
			mainHandler.sendMessage(msg);
		}
	}

	public interface ImageDownloadCallbackInMainThread {
		public void callback(int flag, byte data[]);
	}

	public interface ImageDownloadCallback {
		public void callback(int flag, byte data[]);
	}

}
