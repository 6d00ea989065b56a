/*
 * Sends a caller-supplied log body under the "wnscloud.reportlog" command, compressed or not as
 * the caller chooses. Success and failure are only logged, and no callback is notified.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.debug.WnsLog;

public class LogReportRequest extends Request {
    public static final String TAG = "LogReportRequest";

    byte[] data = null;

    public LogReportRequest(long wid, byte[] msgBody, boolean needCompress, boolean express) {
        super(wid);
        setNeedCompress(needCompress);
        setCommand("wnscloud.reportlog");

        data = msgBody;
    }

    @Override
    void requestSuccess(QmfDownstream rsp) {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "LogReportRequest success");
    }

    @Override
    void requestFailed(int errorNo, String errorMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "LogReportRequest Failed errCode = " + errorNo);
    }

    /**
     * Returns the very array passed to the constructor, so changes the caller makes before sending
     * show up in the body.
     */
    @Override
    byte[] getBusiData() {
        return data;
    }
}
