/*
 * Sends an acknowledgement for a log-upload push without waiting for a reply, since
 * setNeedResponse(false) is set, so both result handlers do nothing.
 */
package com.tencent.wns.data.protocol;

import QMF_LOG.WnsCmdLogUploadRsp;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.util.WupTool;

public class LogUploadPushAck extends Request {
    int time = 0;
    int status = 0;

    public LogUploadPushAck(long uin, int pushTime, int pushStatus) {
        super(uin);
        setNeedResponse(false);
        setCommand("wns.logupload");

        this.time = pushTime;
        this.status = pushStatus;
    }

    @Override
    void requestSuccess(QmfDownstream rsp) {
    }

    @Override
    void requestFailed(int errorNo, String errorMsg) {
    }

    @Override
    byte[] getBusiData() {
        // The body holds the current time in whole seconds, for example 5,999 ms becomes 5,
        // followed by 0.
        WnsCmdLogUploadRsp rsp = new WnsCmdLogUploadRsp((int)(System.currentTimeMillis() / 1000),0);
        byte[] buffer = WupTool.encodeWup(rsp);
        return buffer;
    }
}
