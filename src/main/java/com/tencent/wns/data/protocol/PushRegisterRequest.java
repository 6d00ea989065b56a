/*
 * Registers or unregisters push for an account. The constructor stores the on/off switch, the push
 * flag, the scene and two extra push ids. getBusiData encodes these together with
 * BizGlobal.pushUID into a WnsCmdPushRegisterReq. The result handlers log the outcome and forward
 * it to mCallback, passing the whole response on success.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import QMF_SERVICE.WnsCmdPushRegisterReq;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.biz.BizGlobal;
import com.tencent.wns.util.WupTool;

public class PushRegisterRequest extends Request {
    private static final String TAG = "PushRegisterRequest";

    public boolean onoff = true;
    /**
     * Copied into the request unchanged; the default of 1 is always overwritten by the
     * constructor.
     */
    public int pushFlag = 1;
    public String xiaomiId;
    public String huaweiId;

    /**
     * Sent as a short; setScene affects only bodies built after the call.
     */
    private short scene = 0;

    public PushRegisterRequest(long wid, boolean ONorOFF, int pFlag, byte[] UID,short scene, String appUid,String xiaomiId, String huaweiId) {
        super(wid);
        // Account id 999 selects the anonymous register command.
        setCommand(wid == 999 ? "wnscloud.anony.register" : "wnscloud.push.register");
        onoff = ONorOFF;
        pushFlag = pFlag;
        this.scene = scene;
        this.appUid = appUid;
        this.xiaomiId = xiaomiId;
        this.huaweiId = huaweiId;
        WnsLog.i(TAG, "PUSH-REGISTER init, with ON-OFF = " + onoff + " & flag = " + pFlag+",scene="+scene);
    }

    @Override
    void requestSuccess(QmfDownstream rsp) {
        // A null response produces no log line and no callback.
        if (rsp != null) {
            WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) +"PushRegisterRequest Success");
            // The callback fires for any response, with business data or without.
            if (mCallback != null) {
                mCallback.onDataSendSuccess(getResponseUin(), 0, rsp, false);
            }
        }
    }

    @Override
    void requestFailed(int errorNo, String errorMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "PUSH-REGISTER Request Failed errCode = " + errorNo);
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errorNo,errorMsg);
        }
    }

    @Override
    byte[] getBusiData() {

        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "PUSH-REGISTER buildBusiData,anonyId="+anonymousId+",xiaomiId="+xiaomiId+",huaweiId="+huaweiId);

        // pushUID supplies both the byte id and the string id. The two short fields are fixed at 0
        // and two string fields are sent empty.
        WnsCmdPushRegisterReq loginReq = new WnsCmdPushRegisterReq(BizGlobal.pushUID.getBytes(), null, onoff, false,(short)0, (short)0, BizGlobal.pushUID, pushFlag, "", scene, "", xiaomiId, huaweiId);
        byte [] buffer = WupTool.encodeWup(loginReq);
        // An empty encoding is replaced by a one-byte body, so this method never returns an empty
        // array.
        if(buffer.length == 0)
        {
            return new byte[]{32};
        }
        return buffer;
    }

    public short getScene() {
        return scene;
    }

    public void setScene(short scene) {
        this.scene = scene;
    }
}
