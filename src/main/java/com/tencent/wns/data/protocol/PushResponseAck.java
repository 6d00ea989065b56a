/*
 * Acknowledges a received push without waiting for a reply. It sends the push's time and mark, the
 * caller's UID and a power-saving flag. Both result handlers only log.
 */
package com.tencent.wns.data.protocol;

import PUSHAPI.PushRsp;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WupTool;

public class PushResponseAck extends Request {
    private static final String TAG = "PushResponseAck";

    String UID = null;

    // 是否省电
    boolean isInPowerSavingMode = false;

    /**
     * Holds the time and mark of the push being acknowledged; getBusiData reads its private fields
     * directly, as the enclosing class may do.
     */
    public static class PushRspData {
        private long pushTime = 0;
        private String Mark = "";
        
        public PushRspData(long time, String mark) {
            setPushTime(time);
            setMark(mark);
        }

        public long getPushTime() {
            return pushTime;
        }

        public void setPushTime(long pushTime) {
            this.pushTime = pushTime;
        }

        public String getMark() {
            return Mark;
        }

        public void setMark(String mark) {
            Mark = mark;
        }
    }

    /**
     * Must be non-null by the time getBusiData runs, because its fields are read without a check.
     */
    PushRspData pushRspData = null;

    public PushResponseAck(long wid, PushRspData pushTimeMark, String uid, boolean inPowerSavingMode) {
        super(wid);
        setNeedResponse(false);
        setCommand("wnscloud.pushrsp");
        pushRspData = pushTimeMark;
        this.isInPowerSavingMode = inPowerSavingMode;
        UID = uid;
    }

    @Override
    void requestSuccess(QmfDownstream rsp) {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) +  String.format("[S:%d] ", getSeqNo())
                +"requestSuccess");
    }

    @Override
    void requestFailed(int errorNo, String errorMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) +  String.format("[S:%d] ", getSeqNo())
                +"requestFailed errCode = " + errorNo);
    }

    @Override
    byte[] getBusiData() {

        // Power-saving mode is sent as byte 1, otherwise 0, alongside the push time, the mark and
        // the UID string.
        PushRsp rsp = new PushRsp(pushRspData.pushTime,pushRspData.Mark,(byte) (isInPowerSavingMode?1:0), UID);
        byte[] buffer = WupTool.encodeWup(rsp);
        return buffer;
    }
}
