/*
 * Obtains a WID and a B2 ticket from the server with "wnscloud.getwid", optionally using ECDH key
 * agreement. getBusiData must run first: it creates the OpenSSLNative instance and the client
 * public key, and sends that key with the current UIN as wid. requestSuccess then decodes
 * WnsCloudCmdGetWidRsp and turns encode_B2 into a B2 response. It hands the callback a B2Ticket
 * keyed by the returned wid, then signals a new session. The request itself goes out with an
 * EmptyCryptor.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import QMF_SERVICE.WnsCloudCmdGetB2Rsp;
import QMF_SERVICE.WnsCloudCmdGetWidReq;
import QMF_SERVICE.WnsCloudCmdGetWidRsp;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;

import oicq.wns_sdk.tools.cryptor;

public class GetWidRequest extends Request {
    private static final String TAG = "GetWidRequest";
    /**
     * Created in getBusiData and reused by requestSuccess, so the shared key is computed by the
     * same object that generated mKey.
     */
    OpenSSLNative ecdh = null;
    /**
     * Null when key generation threw; a null mKey together with an empty server key selects the
     * plain decoding path.
     */
    private byte[] mKey;

    public GetWidRequest(long uin, String appUid) {
        super(uin);
        setCommand("wnscloud.getwid");
    }

    @Override
    void requestSuccess(QmfDownstream downStream) {

        if (downStream == null) {
            requestFailed(526,
                    "服务器回应读取失败,downStream为空");
        } else {


            byte [] body = downStream == null ? null : downStream.BusiBuff ;

            if (body == null || body.length <= 0) {

                // Failure is reported directly with UIN 0 and code 526 instead of through
                // requestFailed, so no failure statistic is recorded. The success statistic and
                // flush below still run.
                if (mCallback != null) {
                    mCallback.onDataSendFailed(0,
                            526, "服务器回应读取失败");
                }

            } else {
                WnsLog.i(TAG,
                        String.format("[S:%d] ", getSeqNo())
                                + "GetWidRequest success");

                WnsCloudCmdGetWidRsp getWidRsp = WupTool.decodeWup(
                        WnsCloudCmdGetWidRsp.class, body);

                if (getWidRsp == null) {
                    requestFailed(526,
                            "服务器回应读取失败,getWidRsp解析失败");
                    return;
                }

                byte[] serverPubKey = getWidRsp.public_serverkey;
                byte[] encodedB2 = getWidRsp.encode_B2;
                long wid = getWidRsp.wid ;
                // Filled by one of three paths. A non-empty server key requires a non-empty
                // encodedB2 and a non-empty shared key. A client key with an empty server key
                // fails with 526. With neither key, encode_B2 is decoded as a plain
                // WnsCloudCmdGetB2Rsp.
                WnsCloudCmdGetB2Rsp b2Rsp;
                // with key agreement the B2 payload is encrypted with the ECDH shared key
                if ((serverPubKey != null && serverPubKey.length != 0)
                        || mKey != null) {
                    if (serverPubKey != null && serverPubKey.length != 0) {
                        if (encodedB2 == null || encodedB2.length <= 0) {
                            requestFailed(526,
                                    "服务器回应读取失败,encodedB2非法");
                            return;
                        }

                        try {
                            // Any exception from key agreement, decryption or decoding is caught
                            // below and reported as 526.
                            byte sharedKey[] = ecdh.generatePriKeyPro(
                                    serverPubKey, "");

                            if (sharedKey == null || sharedKey.length <= 0) {
                                requestFailed(526,
                                        "服务器回应读取失败,计算机共享密钥失败");
                                return;
                            }

                            b2Rsp = WupTool.decodeWup(WnsCloudCmdGetB2Rsp.class,
                                    cryptor.decrypt(encodedB2, 0,
                                             encodedB2.length,
                                            sharedKey));

                        } catch (Exception e) {
                            WnsLog.e(TAG, "Key Agree Failed", e);
                            requestFailed(526,
                                    "服务器回应读取失败,异常");
                            return;
                        }
                    } else {
                        requestFailed(526,
                                "服务器回应读取失败,服务器公钥非法");
                        return;
                    }
                } else {
                    b2Rsp = WupTool.decodeWup(WnsCloudCmdGetB2Rsp.class,
                            encodedB2);
                }

                if (b2Rsp == null) {
                    requestFailed(526,
                            "服务器回应读取失败,b2Rsp为空");
                    return;
                }

                if (mCallback != null) {
                    // The ticket and callback use the wid from the reply, not the UIN this request
                    // was created with.
                    mCallback.onDataSendSuccess(wid, 0, new B2Ticket(
                            wid,b2Rsp.B2,
                            b2Rsp.GTKEY_B2), mHasTlv);
                }

                // Runs only after a B2 response was decoded.
                if (WnsBinder.Instance != null)
                    WnsBinder.Instance.onNewSession();
            }

            statistic(getCommand(), downStream, "protocol = " + getProtocol());
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG,
                String.format("[S:%d] ", getSeqNo())
                        + "GetWidRequest failed errCode = " + errCode+", errMsg=" + errMsg);
        if (mCallback != null) {
            mCallback.onDataSendFailed(0, errCode, errMsg);
        }
        statistic(getCommand(), errCode, "protocol = " + getProtocol());
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG, " getBusiData");
        try {
            ecdh = new OpenSSLNative();
            mKey = ecdh.generatePubKeyPro("");
        } catch (Throwable e) {
            WnsLog.i(TAG, "getBusiData Faild", e);
            mKey = null;
        }


        WnsCloudCmdGetWidReq getTicketReq = new WnsCloudCmdGetWidReq();
        getTicketReq.public_clientkey = mKey;
        getTicketReq.wid = this.getUIN() ;
        return WupTool.encodeWup(getTicketReq);
    }

    @Override
    protected Cryptor getCryptor() {
       return new EmptyCryptor() ;
    }

}
