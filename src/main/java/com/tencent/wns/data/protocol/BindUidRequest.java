/*
 * Sends a caller-chosen command for the given app UID, with an empty body and a per-request
 * timeout. Each stage goes into the runtime request log keyed by sequence number: creation, the
 * reply's WnsCode, BizCode and error message, failures, and the timeline. On success the callback
 * gets no payload, and the reply body is never decoded.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsRuntimeInfo;

public class BindUidRequest extends Request{
	private static final String TAG = "BindUidRequest";
	
	public BindUidRequest(long uin, String uid, String cmd, int timeout) {
		super(uin);
		setCommand(cmd);
		appUid = uid;
		
		setReqeustTimeOut(timeout);
		WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(), "seq=" + getSeqNo() + ",cmd=" + cmd + ",timeout=" + timeOut + ",", true);
	}

	@Override
	void requestSuccess(QmfDownstream downStream) {
		// A null reply produces neither a log entry nor a callback.
		if (downStream != null){
			WnsLog.i(TAG,
					String.format("[Session No:%d] ", mSessionNO)
					+ String.format("[S:%d] ", getSeqNo())
					+ "BindUidRequest Success "
					+ " ,cmd="
					+ getCommand());
			WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(), ", Result["
					+ "WnsCode=" + downStream.WnsCode
					+", bizCode=" + downStream.BizCode
					+ ",errMs=" + downStream.BizErrorMsg
					+ "]"
					);
			// The callback gets result code 0 even when WnsCode or BizCode in the reply are
			// non-zero; those values reach only the runtime log.
			if(mCallback != null)
				mCallback.onDataSendSuccess(getResponseUin(), 0, null, false);  
		}
		
	}

	@Override
	void requestFailed(int errCode, String errMsg) {
		WnsLog.e(TAG,
				String.format("[Session No:%d] ", mSessionNO)
				+ String.format("[S:%d] ", getSeqNo())
				+ "BindUidRequest Request Failed "
				+ "errCode = " + errCode
				+", cmd=" + getCommand());
		WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(), ", Result["
				+ "requestFailed "
				+ "errCode =" + errCode 
				+ ", errMsg=" + errMsg
				+ "]"
				);
		if(mCallback != null)
			mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);  
	}

	@Override
	byte[] getBusiData() {
		WnsLog.i(TAG,
				String.format("[Session No:%d] ", mSessionNO)
				+ String.format("[S:%d] ", getSeqNo())
				+ "BindUidRequest buildBusiData "
				+ " ,cmd="
				+ getCommand());
		// empty body
		byte[] byBuffer = new byte[0];
		return byBuffer;
	}
	
	@Override
	public String getRequestTimeLine() {
		// Each call appends the timeline to the runtime log again, so calling this twice records
		// it twice.
		String tl = super.getRequestTimeLine();
		WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(), tl);
		return tl;
	}
}
