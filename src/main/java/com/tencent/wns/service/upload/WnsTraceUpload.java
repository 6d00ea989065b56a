/*
 * Runs one log-file upload on the shared thread pool for a time window it first puts in order.
 * Either static send overload builds an instance, whose constructor corrects the window through
 * checkTimespan, and then start queues run. run asks WnsTracer for a report file covering the
 * window that ends at endTime and passes it to WnsUploader.uploadFile. The optional listener then
 * gets the boolean result. The setters write fields directly, so values set after construction
 * skip checkTimespan.
 */
package com.tencent.wns.service.upload;

import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;

import java.io.File;

public class WnsTraceUpload implements Runnable {
	private final static String TAG = "TraceSender";
	
	private long wid = 999;
	private String serverUrl;
	private String backupServerUrl;
	private long startTime = -1;
	private long endTime = -1;
	private int level = -1;
	private String title;
	private String content;
	private UploadCallback listener;
	private String category;
	private long batchid = 0;
	private String attachInfo; 

	/**
	 * Short form: title, content, category and listener stay null, so no callback is ever
	 * reported.
	 */
	public static void send(long wid, String serverUrl, String backupServerUrl, long startTime, long endTime, int level, long batchid, String attachInfo) {
		WnsTraceUpload traceUpload = new WnsTraceUpload(wid, serverUrl, backupServerUrl, startTime, endTime, level, batchid, attachInfo);
		traceUpload.start();
	}
	
	public static void send(long wid, String serverUrl, String backupServerUrl, long startTime, long endTime, int level, String title, String content, int bundleSize, String category, long batchid, String attachInfo, UploadCallback listener) {
		WnsTraceUpload traceUpload = new WnsTraceUpload(wid, serverUrl, backupServerUrl, startTime, endTime, level, title, content, bundleSize, category, batchid, attachInfo, listener);
		traceUpload.start();
		
	}
	
	/**
	 * Leaves title, content, category and listener null; the window is fixed up before start can
	 * be called.
	 */
	public WnsTraceUpload (long wid, String serverUrl, String backupServerUrl, long startTime, long endTime, int level, long batchid, String attachInfo) {
		this.wid = wid;
		this.serverUrl = serverUrl;
		this.backupServerUrl = backupServerUrl;
		this.startTime = startTime;
		this.endTime = endTime;
		this.level = level;
		this.batchid = batchid;
		this.attachInfo = attachInfo;
		checkTimespan();
	}
	
	public WnsTraceUpload (long wid, String serverUrl, String backupServerUrl, long startTime, long endTime, int level, String title, String content, int bundleSize, String category, long batchid, String attachInfo, UploadCallback listener) {
		this.wid = wid;
		this.serverUrl = serverUrl;
		this.backupServerUrl = backupServerUrl;
		this.startTime = startTime;
		this.endTime = endTime;
		this.level = level;
		this.title = title;
		this.content = content;
		this.listener = listener;
		this.category = category;
		this.batchid = batchid;
		this.attachInfo = attachInfo;
		checkTimespan();
	}
	
	/**
	 * Trace: startTime 0 and endTime 0 give endTime = now and startTime = now - 86,400,000 ms, a
	 * 24-hour window ending now.
	 */
	private void checkTimespan() {
		// Reversed bounds are swapped, e.g. start 200 and end 100 become 100 to 200, so the window
		// length is never negative here.
		if (startTime > endTime) {
			long temp = startTime;
			startTime = endTime;
			endTime = temp;
		}
		
		if (endTime > System.currentTimeMillis()) {
		} 
		// A non-positive end is read as unset and becomes the current time.
		if (endTime <= 0L) {
			endTime = System.currentTimeMillis();
		}
		if (startTime <= 0L) {
			// An unset start falls back to a 24-hour window (24 * 60 * 60 * 1000 = 86,400,000 ms)
			// before endTime.
			startTime = endTime - (24 * 60 * 60 * 1000L);
		}
	}
	
	/**
	 * Returns at once; run, and with it the listener call, happens later on a pool thread.
	 */
	public void start() {		
		WnsThreadPool.getInstance().execute(this);
	}

	@Override
	public void run() {
		WnsLog.i(TAG, "BEGIN TraceUpload of " + getUin() + " with SERVER = " + this.serverUrl);
    	// The file is chosen by its end time and span; abs keeps the span positive even if setters
    	// reversed the bounds after construction.
    	File file = WnsTracer.prepareReportLogFileByTime(getEndTime(), Math.abs(getEndTime() - getStartTime()));
    	WnsLog.i(TAG, String.format("Upload LogTime from [%s] to [%s]", WnsTracer.printTimeStr(getEndTime()), WnsTracer.printTimeStr(getStartTime())));
    	
    	// A missing or empty file reports false to the listener and makes no network call.
    	if (null == file || !file.exists() || file.length() == 0) {
    		WnsLog.e(TAG, "END TraceUpload of " + getUin() + " With File Error : " + file);
    		if (listener != null) {
    			listener.onComplete(false);
    		}
    		return;
    	}
    	
    	// Any failed piece or a network change makes this false; the listener receives exactly
    	// this result.
    	boolean resu = WnsUploader.uploadFile(wid, getServerUrl(), file, title, content, category, getBackupServerUrl(), getBatchid(), getAttachInfo());
    	if (listener != null) {
    		listener.onComplete(resu);
    	}
	}

	/**
	 * getUin and setUin read and write the wid field.
	 */
	public long getUin() {
		return wid;
	}

	public void setUin(long wid) {
		this.wid = wid;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	

	public String getBackupServerUrl() {
		return backupServerUrl;
	}

	public void setBackupServerUrl(String backupServerUrl) {
		this.backupServerUrl = backupServerUrl;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getBatchid() {
		return batchid;
	}

	public void setBatchid(long batchid) {
		this.batchid = batchid;
	}

	public String getAttachInfo() {
		return attachInfo;
	}

	public void setAttachInfo(String attachInfo) {
		this.attachInfo = attachInfo;
	}

}
