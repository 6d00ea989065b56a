/*
 * Downloads one library file over HTTP into a local path and tells an optional observer how it
 * went. If the local file already has bytes, the download resumes from its current length using a
 * Range header. run makes one attempt through downloadOnce. After a failure, downloadFail calls
 * downloadOnce again on the same thread until the shared retryTimes counter runs out; only then is
 * downloadFailure reported. Streams are closed in finally before the outcome is sent, so each
 * retry opens fresh file handles.
 */
package com.tencent.msdk.sohotfix;

import android.text.TextUtils;

import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sohotfix.model.TargetSoInfo;
import com.tencent.msdk.sohotfix.observer.PatchSoDownloadObserver;
import com.tencent.msdk.tools.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadSoThread implements Runnable {
	private String soURl;
	private String localFilePath;
	/**
	 * Counts failed attempts for this instance and is never reset, so one object allows at most
	 * four attempts in all: the first plus three retries.
	 */
	private int retryTimes = 0;
	private PatchSoDownloadObserver patchSoDownloadObserver;
	private TargetSoInfo targetSoInfo;
	public DownloadSoThread(TargetSoInfo info, String localFilePath, PatchSoDownloadObserver patchSoDownloadObserver) {
		this.soURl = info.getSoURL();
		this.localFilePath = localFilePath;
		this.patchSoDownloadObserver = patchSoDownloadObserver;
		this.targetSoInfo = info;
	}

	public void setObserver(PatchSoDownloadObserver patchSoDownloadObserver){
		this.patchSoDownloadObserver = patchSoDownloadObserver;
	}
	@Override
	public void run() {
		downloadOnce();
	}
	private void downloadOnce() {
		MLog.i("<hotfix>" + "soURl:" + soURl + " localFilePath:" + localFilePath);
		// A missing URL or path ends the run without calling the observer at all.
		if(TextUtils.isEmpty(soURl) || TextUtils.isEmpty(localFilePath)){
			return;
		}
		// A file that is already present and valid also returns here, and downloadSuccess is not
		// called for it.
		if (HFTool.isSoExistLocal(targetSoInfo)){// downloaded so file is already successfully
			MLog.i("<hotfix>" + "download file already finish right");
			return;
		}
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		RandomAccessFile randomAccessFile = null;
		BufferedOutputStream bos = null;
		// 1: success, 2: unexpected response code, 3: exception
		int downloadCase = 0;
		try {
			// temp file path
			File tempFile = new File(localFilePath);

			//get file size already down
			long downFileSize = tempFile.length();	// downed file size

			URL httpURL = new URL(soURl);
			conn = (HttpURLConnection) httpURL.openConnection();
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("RANGE", "bytes=" + downFileSize + "-");// 设置获取实体数据的范围

			conn.connect();
			int responseCode = conn.getResponseCode();
			MLog.i("<hotfix>" + "startOffset:" +downFileSize+ "getResponseCode:" + responseCode);
			switch (responseCode) {
			// The server ignored the range and sent the whole file, so FileOutputStream truncates
			// the local file and rewrites it from byte 0.
			case 200:// will acquire whole resource
				byte[] buffer = new byte[4096];
				int b;
				bis = new BufferedInputStream(conn.getInputStream());
				File savefile = new File(localFilePath);
				bos = new BufferedOutputStream(new FileOutputStream(savefile));
				// The received data save in to buffer
				while ((b = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, b);
					bos.flush();
				}
				downloadCase = 1;
				break;
			case 206:// Acquire data from the specifies location of the resources
				// Mode "rwd" writes file content to storage as each write happens; seeking to the
				// old length appends the partial body after the bytes kept from earlier attempts.
				randomAccessFile = new RandomAccessFile(localFilePath, "rwd");
				randomAccessFile.seek(downFileSize);//offset the file pointer relative to start point

				byte[] buffer2 = new byte[4096];
				int a;
				bis = new BufferedInputStream(conn.getInputStream());
				// The received data save in to buffer
				while ((a = bis.read(buffer2)) != -1) {
					randomAccessFile.write(buffer2, 0, a);
				}
				downloadCase = 1;
				break;

			// Any other status, such as 416 when the requested offset is past the end of the
			// remote file, leads to deleting the local file below, so the retry asks for bytes=0-.
			default:
				downloadCase = 2;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			MLog.i("<hotfix>" + "catch Exception");

			downloadCase = 3;
		} finally {
			MLog.i("<hotfix>" + "finally");
			closeIO(bis, bos, randomAccessFile);
		}
		switch (downloadCase) {
		case 1:
			downloadSuccess();
			break;
		case 2:
			MLog.i("<hotfix>" + "delete download files");
			boolean ok=FileUtils.delFiles(new File(localFilePath));
			if(!ok){
				MLog.i("<hotfix>" + "delete download files fail");
			}
			downloadFail();
			break;
		case 3:
			downloadFail();
			break;
		default:
			break;
		}
	}
	private void closeIO(BufferedInputStream bis, BufferedOutputStream bos, RandomAccessFile randomAccessFile) {
		MLog.i("<hotfix>" + "bis\uff0cbos, randomAccessFile close");
		try {
			if(null!=bis)	bis.close();
			if(null!=bos)	bos.close();
			if(null!=randomAccessFile) randomAccessFile.close();

		} catch (IOException e) {
			e.printStackTrace();
			MLog.i("<hotfix>" + "bis\uff0cbos, randomAccessFile close IOException");
		}
	}

	private void downloadSuccess() {
		MLog.i("<hotfix>" + "downloadSuccess");
		if(patchSoDownloadObserver != null){
			patchSoDownloadObserver.downloadSuccess(localFilePath);
		}
	}

	private void downloadFail() {
		MLog.i("<hotfix>" + "downloadFail retryTimes:" + retryTimes);
		// Post-increment checks the old value: failures with retryTimes 0, 1 and 2 retry, and the
		// fourth failure, at 3, reports downloadFailure. The retries are recursive calls, so they
		// run on the same thread and stack.
		if(retryTimes++ < 3){
			downloadOnce();
		}else if(patchSoDownloadObserver != null){
			patchSoDownloadObserver.downloadFailure();
		}
	}
}
