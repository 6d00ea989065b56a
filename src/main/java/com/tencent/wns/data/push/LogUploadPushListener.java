package com.tencent.wns.data.push;

import QMF_LOG.WnsCmdLogUploadReq;

/** Takes the server's order to upload the log. */
public interface LogUploadPushListener {
	/**
	 * WnsBinder reads req's start and end times as seconds.
	 */
	void notifyListener(long wid, WnsCmdLogUploadReq req);
}
