/*
 * Requests a list of speed-test IPs for one operator code with "wnscloud.gettestip". The body
 * wraps the operator byte given to the constructor. On success the reply is decoded, and only its
 * test_ip_info field is passed to the callback. Empty bodies and decode failures end without any
 * callback, and the request returns false for session-ID support.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import QMF_SERVICE.WnsCmdGetTestSpeedIpListReq;
import QMF_SERVICE.WnsCmdGetTestSpeedIpListRsp;

import com.tencent.wns.config.Operator;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WupTool;

public class GetTestSpeedIpListRequest extends Request {

    private static final String TAG = "GetTestSpeedIpListRequest";

    /**
     * The Unknown default is always overwritten by the constructor argument.
     */
    byte mOperator = Operator.Unknown.operatorCode();

    public GetTestSpeedIpListRequest(long uin, byte operator) {
        super(uin);
        mOperator = operator;
        setCommand("wnscloud.gettestip");
    }

    @Override
    void requestSuccess(QmfDownstream downStream) {
        // A missing or empty reply body leaves the callback uncalled, so this class sends no
        // answer back for that case.
        if (downStream == null
                || downStream.BusiBuff == null
                || downStream.BusiBuff.length <= 0) {
            // nothing to decode
        } else {
            WnsLog.i(TAG,
                    String.format("[Session No:%d] ", mSessionNO)
                            + String.format("[S:%d] ", getSeqNo())
                            + "GetTestSpeedIpListRequest Success");

            WnsCmdGetTestSpeedIpListRsp getTestSpeedIpListRsp = WupTool.decodeWup(
                    WnsCmdGetTestSpeedIpListRsp.class, downStream.BusiBuff);

            if (getTestSpeedIpListRsp == null) {
                WnsLog.e(TAG,
                        String.format("[Session No:%d] ", mSessionNO)
                                + String.format("[S:%d] ", getSeqNo())
                                + "WnsCmdGetTestSpeedIpListRsp is null");
                return;
            }

            if (mCallback != null) {
                // Only the test_ip_info field is passed on, not the whole response object.
                mCallback.onDataSendSuccess(getResponseUin(), 0,
                        getTestSpeedIpListRsp.test_ip_info, false);
            }
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG,
                String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "GetTestSpeedIpListRequest Failed errCode= "
                        + errCode);

        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }

    }

    @Override
    byte[] getBusiData() {
        WnsCmdGetTestSpeedIpListReq getTestSpeedIpListReq = new WnsCmdGetTestSpeedIpListReq(
                mOperator);

        byte[] byBuffer = WupTool.encodeWup(getTestSpeedIpListReq);

        return byBuffer;

    }

    protected boolean requestSessionIdSupported() {
        return false;
    }

}
