/*
 * Performs the "wnscloud.handshake" exchange with an EmptyCryptor. It sends whether a redirect is
 * wanted, plus connection-manager info: IP principle, APN type and background flag. On success the
 * callback receives the raw QmfDownstream before the body is inspected. This class decodes
 * WnsCmdHandShakeRsp only to put the first redirect address in the statistic detail. Failures with
 * code 526 add the last WupTool error to the detail and force delivery and a flush of the access
 * collector.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import QMF_SERVICE.SdkConnMgrInfo;
import QMF_SERVICE.WnsCmdHandShakeReq;
import QMF_SERVICE.WnsCmdHandShakeRsp;
import QMF_SERVICE.WnsIpInfo;

import com.tencent.base.data.Convert;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.config.Operator;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;

public class HandShakeRequest extends Request {
    private static final String TAG = "HandShakeRequest";
    boolean needRedirect = false;
    /**
     * The default of 4 is always replaced by the constructor value.
     */
    private byte ipPrinciple = 4;
    private byte apnType = Operator.Unknown.operatorCode();
    private byte isBackground = 0;

    /**
     * Unlike the other requests here, the callback is passed in and set at construction.
     */
    public HandShakeRequest(long uin, boolean needRedirect, OnDataSendListener callback,byte ipPrinciple,byte apnType,byte isBackground) {
        super(uin);
        setCommand("wnscloud.handshake");
        setCallback(callback);
        this.needRedirect = needRedirect;
        this.ipPrinciple = ipPrinciple;
        this.apnType = apnType;
        this.isBackground = isBackground;
    }

    @Override
    void requestSuccess(QmfDownstream downStream) {
        // A null reply produces no callback and no statistic.
        if (downStream != null) {
            WnsLog.i(TAG,
                    String.format("[Session No:%d] ", mSessionNO)
                            + String.format("[S:%d] ", getSeqNo())
                            + "HandShakeRequest success");
            // The callback fires before the redirect is decoded, so it sees the reply even when
            // the body is empty or fails to decode.
            if (mCallback != null)
                mCallback.onDataSendSuccess(getResponseUin(), 0, downStream, false);


            boolean updateRedirect = false;
            String strIp = null;
            short port = 0;
            if (downStream.BusiBuff != null && downStream.BusiBuff.length > 0) {
                WnsCmdHandShakeRsp handRsp = WupTool.decodeWup(
                        WnsCmdHandShakeRsp.class, downStream.BusiBuff);

                if (handRsp != null) {
                    if (handRsp.redirect != null && handRsp.redirect.size() > 0) {

                        // Only the first redirect entry is used. The int IP is turned into bytes
                        // and then a dotted IPv4 string for the statistic detail. strIp and port
                        // are not stored or passed anywhere else.
                        WnsIpInfo wnsIpInfo = handRsp.redirect.get(0);
                        strIp = Convert.IPv4ToStr(Convert
                                .intToBytes(wnsIpInfo.ip));
                        port = wnsIpInfo.port;

                        updateRedirect = true;
                    }
                }
            }

            if (updateRedirect) {
                String detail = "need redirect ip = " + strIp + ",port = "
                        + port;


                statistic("wnscloud.internal.handshake",
                        downStream, detail);

            } else {

                statistic(
                        "wnscloud.internal.handshake",
                        downStream, "no need redirect");
            }

        }
    }

    @Override
    protected Cryptor getCryptor ()
    {
        return new EmptyCryptor() ;
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG,
                String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "getBusiData needRedirect = " + needRedirect
                        + ",ipPrinciple = " + ipPrinciple
                        + ",apnType =" + apnType
                        + ",isBackground = " + isBackground);

        // needRedirect false is encoded as byte 0 and true as byte 1.
        WnsCmdHandShakeReq handShakeReq = new WnsCmdHandShakeReq(!needRedirect ? (byte) 0
                : (byte) 1
                ,new SdkConnMgrInfo(ipPrinciple,  apnType , isBackground));

        return WupTool.encodeWup(handShakeReq);
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG,
                String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "HandShakeRequest Failed errCode = " + errCode);
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }

        String strDetail = "no need redirect";

        // Only code 526 gets the extra WupTool error text and an immediate forced delivery and
        // flush. Every other code records the plain "no need redirect" detail without flushing.
        if (errCode == 526) {
            strDetail += " current errMessage = " + WupTool.getLastError();

            statistic("wnscloud.internal.handshake", errCode,
                    strDetail);

            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();

        } else {
            statistic("wnscloud.internal.handshake", errCode,
                    strDetail);
        }
    }

}
