package com.tencent.pandora.logcollect.upload;

import android.content.Context;

import com.tencent.pandora.logcollect.util.SDKFileName;

/** Uploads the collected log files (SDK logs, crash log, Lua exception log) to an address, off the caller's thread. */
public class UploadLogManager {
	private static final UploadLogManager instance = new UploadLogManager();

	/**
	 * The context is ignored, and every caller gets the same instance.
	 */
	public static UploadLogManager getInstance(Context context) {
		return instance;
	}

	public void uploadLogFile(final String url) {
		// Each call starts its own thread, which runs the three uploads one after another.
		new Thread() {
			public void run() {
				SDKFileName.uploadHttpData(url);
				SDKFileName.uploadCrashLog(url);
				SDKFileName.uploadLuaExceptionLog(url);
			}
		}.start();
	}
}
