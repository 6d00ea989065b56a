/*
 * Decodes a log-upload request from a push payload and passes it, with the account id, to one
 * registered listener. A request arrives either as a whole downstream packet through handlePush,
 * which decodes BusiBuff, or as one tagged message through handleSTMsg, which decodes the message
 * Data. BusinessPush routes messages tagged "wns.logupload" to handleSTMsg before its own
 * deduplication check, so these messages are never filtered by push time. The listener field is
 * shared by both paths and may be null, in which case the request is decoded and then dropped.
 */
package com.tencent.wns.data.push;

import PUSHAPI.STMsg;

import QMF_LOG.WnsCmdLogUploadReq;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WupTool;

public class LogUploadPush implements IPush, IPushSTMsg
{

	private static final String TAG = LogUploadPush.class.getName();

	/**
	 * singleton instance
	 */
	private static LogUploadPush push = new LogUploadPush();

	LogUploadPushListener mListener = null;

	public static LogUploadPush Instance()
	{
		return push;
	}

	private LogUploadPush()
	{

	}

	@Override
	public void handlePushAsync(QmfDownstream dw, final HandlePushCallback callback)
	{
	}

	/**
	 * Returns false on every path, whether or not the request decoded and whether or not a
	 * listener was notified.
	 */
	@Override
	public boolean handlePush(QmfDownstream dw)
	{
		WnsCmdLogUploadReq WnsCmdlog = null;
		if (dw != null)
		{
			WnsCmdlog = WupTool.decodeWup(WnsCmdLogUploadReq.class, dw.BusiBuff);

			if (null == WnsCmdlog)
			{
				WnsLog.e(TAG, "WnsCmdLogUploadReq == null");
				return false;
			}

			if (mListener != null)
			{
				mListener.notifyListener(dw.Uin, WnsCmdlog);
			}
		}
		return false;
	}

	/**
	 * 获取当前LogUploadPush的LogUploadPushListener监听者
	 * 
	 * @return 返回当前的LogUploadPushListener监听者
	 */
	public LogUploadPushListener getListener()
	{
		return mListener;
	}

	/**
	 * 设置一个LogUploadPushListener监听者
	 * 
	 * @param listener
	 *            被设置的监听者
	 */
	public void setListener(LogUploadPushListener listener)
	{
		this.mListener = listener;
	}

	@Override
	public void handleSTMsgAsync(STMsg stMsg, Long wid, IPushSTMsg.HandlePushSTMsgCallback callback) {
	}

	@Override
	public boolean handleSTMsg(STMsg stMsg, Long wid) {
		WnsCmdLogUploadReq WnsCmdlog = null;
		boolean pushed = false;
		WnsLog.d(TAG, "handleSTMsg upload log.");
		if (stMsg != null) {
			WnsCmdlog = WupTool.decodeWup(WnsCmdLogUploadReq.class, stMsg.Data);

			if (null == WnsCmdlog) {
				WnsLog.e(TAG, "WnsCmdLogUploadReq == null");
				pushed = false;
			} else {
				if (mListener != null) {
					mListener.notifyListener(wid, WnsCmdlog);
				}
				// True means only that the payload decoded; with no listener set, the request is
				// still reported as pushed.
				pushed = true;
			}
		}

		return pushed;
	}
}
