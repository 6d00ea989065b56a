/*
 * Sends the collected speed-test IP results under the wnscloud.speed4test command. The constructor
 * copies only non-null entries, and getBusiData encodes them as a WUP request. On success and on
 * failure alike, the list is cleared and released and the callback gets the response uin, with the
 * error code and message on failure.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import QMF_SERVICE.WnsCmdSpeed4TestReq;
import QMF_SERVICE.WnsReportTestIpInfo;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;

public class SpeedTestReportRequest extends Request 
{
	private static final String TAG = "SpeedTestReportRequest";
	ArrayList<WnsReportTestIpInfo> ipList = new ArrayList<WnsReportTestIpInfo>();             
                                                          
	public SpeedTestReportRequest(long uin, ArrayList<WnsReportTestIpInfo> iplist) {
		super(uin);
		
		setCommand("wnscloud.speed4test");
		
		// Null entries are skipped, so the list holds only real results.
		for(WnsReportTestIpInfo ipInfo : iplist)
		{
			if(ipInfo != null)
				 ipList.add(ipInfo);				
		}
	}

	@Override
	void requestSuccess(QmfDownstream response) 
	{	
		WnsLog.i(TAG, 
				String.format("[Session No:%d] ", mSessionNO) + 
				String.format("[S:%d] ", getSeqNo()) + 
				"Speed Test Report success");
		
		if(ipList != null) {
			ipList.clear();
			ipList = null;
		}

        if(null != mCallback)
			mCallback.onDataSendSuccess(getResponseUin(), 0, null, false);
	}

	@Override
	void requestFailed(int errCode, String errMsg) {
		WnsLog.i(TAG, 
				String.format("[Session No:%d] ", mSessionNO) + 
				String.format("[S:%d] ", getSeqNo()) + 
				"Speed Test Report Failed errCode = " + errCode);
		
		if(ipList != null) {
			ipList.clear();
			ipList = null;			
		}
		
		if(null != mCallback)
			mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
	}

	@Override
	byte[] getBusiData() {
		
		WnsCmdSpeed4TestReq req = new WnsCmdSpeed4TestReq();
		req.test_ip_info = ipList;
		return WupTool.encodeWup(req);
	}

	/**
	 * Overrides the hook to return false, so this request declares no session id support.
	 */
	protected boolean requestSessionIdSupported() {
		return false;
	}
}
