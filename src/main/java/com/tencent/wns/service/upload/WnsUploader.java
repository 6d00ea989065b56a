/*
 * Uploads a file to a report server as 512 KiB pieces, each sent as its own HTTP POST. uploadFile
 * reads the file in order; sendPassiveData wraps each piece with its offset, total size and batch
 * id into an encoded log-report request. doSend tries the main server and then the backup.
 * doAutoWapSend keeps in the static proxyMode whether the first success went direct or through the
 * wap proxy, and every later upload in the process shares that choice. An upload stops at the
 * first failed piece or when the network type changes.
 */
package com.tencent.wns.service.upload;

import QMF_LOG.LogInfo;
import QMF_LOG.WnsCmdReportLog;

import com.tencent.base.data.Convert;
import com.tencent.base.os.Http;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkType;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.data.protocol.LogReportRequest;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;
import com.tencent.wns.util.WupTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WnsUploader {
	private final static String TAG = "WnsUploader";
	private final static int PIECE_SIZE = 0x80000; // 512K

	/**
	 * Returns false at once only when the file is unusable and a callback exists; with no callback
	 * the job is still queued and returns true, and uploadFile then yields false.
	 */
	public static boolean uploadFileAsync(final long uin, final String svr, final File file, final String title, final String content, final String category, final String backupSvr, final UploadCallback callback) {
		if ((null == file || !file.exists() || file.length() == 0) && null != callback) {
			callback.onComplete(false);
			return false;
		}

		WnsThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Passing batchid 0 makes uploadFile create a time-based id; attachInfo is sent
				// empty.
				boolean resu = uploadFile(uin, svr, file, title, content, category, backupSvr, 0, "");

				if (null != callback) {
					callback.onComplete(resu);
				}
			}
		});

		return true;
	}

	public static boolean uploadFile(long wid, String svr, File file, String title, String content, String category, String backupSvr, long batchid, String attachInfo) {
		boolean resu = false;
		if (null != file && file.exists() && file.length() != 0) {
			BufferedInputStream bis = null;

			long fileSize = file.length();
			long curOffset = 0;
			
			// Zero means unset; it is replaced by epoch seconds (e.g. 5,432 ms gives 5), and every
			// piece of this upload shares that id.
			if (batchid == 0) {
				batchid = System.currentTimeMillis() / 1000;
			}
			WnsLog.w(TAG, "upload batchId = " + batchid);
			
			int readLen = -1;
			byte[] data = new byte[PIECE_SIZE];
			try {
				bis = new BufferedInputStream(new FileInputStream(file));
				// The type is captured once before reading; null becomes NONE so the loop check
				// compares against a defined value.
				NetworkType type = NetworkDash.getType();
				if (null == type) {
					type = NetworkType.NONE;
				}
				
				// Each read fills up to PIECE_SIZE; a 1,200,000-byte file gives pieces of 524,288,
				// 524,288 and 151,424 bytes at offsets 0, 524,288 and 1,048,576.
				while (-1 != (readLen = bis.read(data, 0, data.length))) {
					// stop when the network type changes during the upload
					if (type != NetworkDash.getType()) {
						resu = false;
						
						break;
					}
					
					// Copying exactly readLen bytes keeps stale bytes from the previous read out
					// of the short last piece.
					byte[] tempDate = new byte[readLen];
					System.arraycopy(data, 0, tempDate, 0, tempDate.length);
					
					resu = sendPassiveData(svr, backupSvr, wid, tempDate, tempDate.length, title, content, category, batchid, attachInfo, fileSize, curOffset);
					if (resu == false) {
						break;
					}
					// The offset moves only after the server accepts the piece, so the next
					// piece's offset is where it starts in the file.
					curOffset += readLen;
				}
			} catch (IOException e) {
				resu = false;
				WnsTracer.autoTrace(8, TAG, "", e);
			} finally {
				// Runs on success, break and exception alike, so the file handle is released.
				DataUtils.closeDataObject(bis);
			}
		}
		
		return resu;
	}
	
	private static boolean sendPassiveData(String svr, String backupSvr, long wid, byte[] data, int len, String title, String content, String category, long batchid, String attachInfo, long fileSize, long curOffset) {
		boolean resu = false;

		try {
			WnsCmdReportLog snsCmdReportLog = new WnsCmdReportLog();
			snsCmdReportLog.loglist = new ArrayList<LogInfo>();
			LogInfo info = new LogInfo();
			info.time = 0;
			info.hint1 = 0;
			info.hint2 = 0;
			info.loglevel = 0;
			info.log_detail = "";
			info.log_binary_detail = data;
			// Offset and total size are narrowed to int for the message fields.
			info.offset = (int)curOffset;
			snsCmdReportLog.loglist.add(info);

			snsCmdReportLog.plat = 2;
			snsCmdReportLog.size = snsCmdReportLog.loglist.size();
			snsCmdReportLog.sUID = Convert.bytesToASCIIString(snsCmdReportLog.UID);
			snsCmdReportLog.sFeedbackTitle = title;
			snsCmdReportLog.sFeedback = content;
			snsCmdReportLog.category = category;
			snsCmdReportLog.total_size = (int)fileSize;
			snsCmdReportLog.attach_info = attachInfo;
			snsCmdReportLog.batchid = batchid;

			byte[] wup_data = WupTool.encodeWup(snsCmdReportLog);
			LogReportRequest logRequest = new LogReportRequest(wid, wup_data, true, false);
			byte[] reportData = logRequest.executeRequest(0, true);

			resu = doSend(svr, backupSvr, "POST", reportData);
		} catch (Exception e) {
			resu = false;
			WnsTracer.autoTrace(8, TAG, "", e);
		}

		return resu;
	}

	private static boolean doSend(String url, final String backupSvr, String method, byte[] reportData) {
		boolean resu = false;

		// The backup gets the same bytes, and only when the primary fails and a backup URL is
		// given.
		resu = doAutoWapSend(url, null, method, reportData);
		if (!resu && null != backupSvr) {
			resu = doAutoWapSend(backupSvr, null, method, reportData);
		}

		return resu;
	}

	/**
	 * Starts as NeverTry; the first success fixes it to Direct or ViaProxy, and the shown code
	 * never sets it back.
	 */
	private static volatile Http.HttpProxyMode proxyMode = Http.HttpProxyMode.NeverTry;

	private static boolean doAutoWapSend(String url, String hostHeader, String method, byte[] reportData) {
		boolean resu = false;

		switch (proxyMode) {
		case NeverTry:
			resu = Http.isSuccess(Http.doRequest(url, method, reportData, false, null, 60000, 60000, hostHeader));
			if (resu) {
				proxyMode = Http.HttpProxyMode.Direct;
			} else {
				// retry via wap proxy
				if (NetworkDash.isWap()) {
					resu = Http.isSuccess(Http.doRequest(url, method, reportData, false, Http.HttpProxy.Default, 60000, 60000, hostHeader));
					if (resu) {
						proxyMode = Http.HttpProxyMode.ViaProxy;
					}
				}
			}
			break;
		case Direct:
			// Once Direct, a failure gets no proxy fallback; doSend's backup server is the only
			// retry.
			resu = Http.isSuccess(Http.doRequest(url, method, reportData, false, null, 60000, 60000, hostHeader));
			break;
		case ViaProxy:
			resu = Http.isSuccess(Http.doRequest(url, method, reportData, false, Http.HttpProxy.Default, 60000, 60000, hostHeader));
			break;
		default:
			break;
		}

		return resu;
	}
}
