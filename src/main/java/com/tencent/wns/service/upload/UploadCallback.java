package com.tencent.wns.service.upload;

/** Told once whether an upload reached the server. */
public interface UploadCallback {
	/**
	 * success is true only when the server got the upload.
	 */
	void onComplete(boolean success);
}
