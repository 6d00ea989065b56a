/*
 * Asks the server for configuration with "wnscloud.getconfig", sending the app ID and the config
 * cookies currently held by ConfigManager. On success the decoded mobile_get_config_rsp object
 * goes to the callback. An empty reply or a decode failure returns without calling the callback,
 * so the caller hears nothing in those cases. Failures reported through requestFailed go to
 * onDataSendFailed.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;
import QMF_PROTOCAL.mobile_get_config_req;
import QMF_PROTOCAL.mobile_get_config_rsp;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WupTool;

public class GetConfigRequest extends Request {

    private static final String TAG = "GetConfigRequest";

    public GetConfigRequest(long uin) {
        super(uin);
        setCommand("wnscloud.getconfig");
    }

    @Override
    void requestSuccess(QmfDownstream downStream) {

        // Unlike the decode-failure case below, this early return logs nothing.
        if (downStream == null || downStream.BusiBuff == null
                || downStream.BusiBuff.length <= 0) {
            return;
        }

        WnsLog.i(TAG,
                String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "GetConfigRequest success");

        mobile_get_config_rsp cfgRsp = WupTool.decodeWup(
                mobile_get_config_rsp.class, downStream.BusiBuff);

        if (cfgRsp == null) {
            WnsLog.e(TAG, "mobile_get_config_rsp null");
            return;
        }

        if (mCallback != null) {
            mCallback.onDataSendSuccess(getResponseUin(), 0, cfgRsp, false);
        }

    }

    @Override
	void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG,
                String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "GetConfigRequest Failed errCode = " + errCode);
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }

    }

    @Override
    byte[] getBusiData() {

        // The body is rebuilt from ConfigManager on each call, so the cookies reflect its state at
        // send time, not at construction; the second field is fixed at 0.
        mobile_get_config_req obj = new mobile_get_config_req(
                Request.getAppID(), 0, ConfigManager.getInstance()
                .getConfigCookies());

        return WupTool.encodeWup(obj);

    }

}
