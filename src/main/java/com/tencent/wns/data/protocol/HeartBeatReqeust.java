/*
 * Builds and handles a heartbeat request that also carries a configuration exchange. getBusiData
 * encodes a WnsCmdHeartBeatReq from the push time, the connection info (ipPrinciple, apnType,
 * isBackground) and mScene, while buildExtraData adds a mobile_get_config_req whose cookies depend
 * on the scene. On a response, requestSuccess passes business data to BusinessPush, decodes a
 * config response from the Extra attributes, may ask SessionManager to reconnect, records a
 * statistic and notifies mCallback. requestFailed records a statistic and reports the error.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;
import QMF_PROTOCAL.mobile_get_config_req;
import QMF_PROTOCAL.mobile_get_config_rsp;

import QMF_SERVICE.SdkConnMgrInfo;
import QMF_SERVICE.WnsCmdHeartBeatReq;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.data.Convert;
import com.tencent.base.util.Utils;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.push.BusinessPush;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.ICompression;

public class HeartBeatReqeust extends Request {
    private static final String TAG = "HeartBeatReqeust";

    /**
     * Raw UID bytes, read in this class only by the getBusiData log line, where they are printed
     * as ASCII.
     */
    byte[] UID = null;

    private byte ipPrinciple = 4;
    private byte apnType = Operator.Unknown.operatorCode();
    private byte isBackground = 0;
    /**
     * Read in this class only by toString.
     */
    private boolean isShamHeartBeat = false;

    /**
     * Value of the "reconnect" extra attribute that makes requestSuccess call
     * SessionManager.heartbeatReconnect.
     */
    private static final int NEEDRECONNECT = 1;

    /**
     * Sent in both the heartbeat body and the config request, and used by buildExtraData to decide
     * whether cookies go out.
     */
    private byte mScene;

    public HeartBeatReqeust(long wid, byte ip, byte apn, byte isBg, boolean shamHeartBeat, byte scene) {
        super(wid);
        // Account id 999 selects the anonymous heartbeat command; any other id uses the regular
        // one.
        setCommand(wid == 999 ? "wnscloud.anony.heartbeat" : "wnscloud.heartbeat");
        ipPrinciple = ip;
        apnType = apn;
        isBackground = isBg;
        isShamHeartBeat = shamHeartBeat;
        mScene = scene;
    }

    @Override
    void requestSuccess(QmfDownstream rsp) {
        // A null response is ignored completely, so no statistic is recorded and no callback
        // fires.
        if (rsp != null) {
            WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                    + "HeartBeatReqeust success");
            // Business data goes to BusinessPush only when a callback is registered.
            if (rsp.BusiBuff != null && rsp.BusiBuff.length > 0 && mCallback != null) {
                BusinessPush.Instance().handlePush(rsp);
            }

            if (rsp.Extra != null && rsp.Extra.length > 0) {
                UniAttribute extra = new UniAttribute();
                extra.decode(rsp.Extra);

                mobile_get_config_rsp conf_rsp = null;
                // Two encodings of the config response: when "conf_info_rsp_len" is present the
                // payload is raw bytes, zip-compressed when that length is non-zero; when it is
                // absent the attribute already holds a decoded mobile_get_config_rsp.
                if (extra.containsKey("conf_info_rsp_len")) {
                    int len = (Integer) extra.get("conf_info_rsp_len");
                    byte[] conf_rsp_buffer = (byte[]) extra.get("conf_info_rsp");
                    if (len != 0)
                    {
                        ICompression compressMethod = com.tencent.wns.util.compress.CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
                        // If no zip codec is returned, conf_rsp stays null and no config callback
                        // is made.
                        if (compressMethod != null)
                        {
                            byte[] source = compressMethod.decompress(conf_rsp_buffer);
                            conf_rsp = WupTool.decodeWup(mobile_get_config_rsp.class, source);
                        }
                    }
                    else
                    {
                        conf_rsp = WupTool.decodeWup(mobile_get_config_rsp.class, conf_rsp_buffer);
                    }
                } else {
                    conf_rsp = (mobile_get_config_rsp) extra.get("conf_info_rsp");
                }
                // The config reaches the callback as its own success with code 548, ahead of the
                // plain success below, so one heartbeat can cause two onDataSendSuccess calls.
                if (conf_rsp != null && mCallback != null) {
                    mCallback.onDataSendSuccess(getResponseUin(), 548, conf_rsp, false);
                }

                // A missing "reconnect" key counts as 0; only the value 1 triggers a reconnect.
                int flag = 0;
                if (extra.containsKey("reconnect")) {
                    flag = (Integer) extra.get("reconnect");
                }

                WnsLog.w(TAG, "get extra reconnect_flag = " + flag);
                if (NEEDRECONNECT == flag) {
                    SessionManager.Instance().heartbeatReconnect(getUIN());
                }
            }
            // Runs for every non-null response, whether or not Extra was present.
            statistic("wnscloud.internal.heartbeat", rsp, "protocol = " + getProtocol());
            if (mCallback != null) {
                mCallback.onDataSendSuccess(getResponseUin(), 0, null, false);
            }
        }
    }

    @Override
    void requestFailed(int errorNo, String errorMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "HeartBeatReqeust Failed errCode = " + errorNo);
        // For error 526 the statistic carries WupTool's last error instead of the protocol, and
        // collected access data is force-delivered before being flushed.
        if (errorNo == 526) {
            statistic("wnscloud.internal.heartbeat", errorNo, WupTool.getLastError());
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();
        } else {
            statistic("wnscloud.internal.heartbeat", errorNo, "protocol = " + getProtocol());
        }
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errorNo, errorMsg);
        }
    }

    /**
     * The push time from BusinessPush is narrowed to int for the request.
     */
    @Override
    byte[] getBusiData() {
        // 业务的数据都在这里构造
        long time = BusinessPush.Instance().getPushTime();

        // for heat beat
        WnsCmdHeartBeatReq req = new WnsCmdHeartBeatReq((int)time, new SdkConnMgrInfo(ipPrinciple, apnType, isBackground),mScene);

        byte [] buffer = WupTool.encodeWup(req);
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "getBusiData UID = " + Convert.bytesToASCIIString(UID)+",mScene="+mScene+",busi data len="+buffer.length);

        return buffer;
    }

    @Override
    protected void buildExtraData(UniAttribute extra) {
        int cookiesFlag = ConfigManager.getInstance().getConfigCookiesSceneFlag();
        String cookies = ConfigManager.getInstance().getConfigCookies();;

        // For scenes 1 to 5, cookies are dropped when Utils.Bit.has reports that scene's mask in
        // the flag: 1, 2, 4, 8 or 16, which is 1 shifted left by scene minus 1. For example, scene
        // 3 checks mask 4. Any other scene always sends the configured cookies.
        switch(mScene)
        {
        case 1:
            if (Utils.Bit.has(cookiesFlag, 1))
            {
                cookies = null;
            }
            else
            {
                cookies = ConfigManager.getInstance().getConfigCookies();
            }
            break;
        case 2:
            if (Utils.Bit.has(cookiesFlag, 2))
            {
                cookies = null;
            }
            else
            {
                cookies = ConfigManager.getInstance().getConfigCookies();
            }
            break;
        case 3:
            if (Utils.Bit.has(cookiesFlag, 4))
            {
                cookies = null;
            }
            else
            {
                cookies = ConfigManager.getInstance().getConfigCookies();
            }
            break;
        case 4:
            if (Utils.Bit.has(cookiesFlag, 8))
            {
                cookies = null;
            }
            else
            {
                cookies = ConfigManager.getInstance().getConfigCookies();
            }
            break;
        case 5:
            if (Utils.Bit.has(cookiesFlag, 16))
            {
                cookies = null;
            }
            else
            {
                cookies = ConfigManager.getInstance().getConfigCookies();
            }
            break;
        default:
            cookies = ConfigManager.getInstance().getConfigCookies();
            break;
        }

        // Cookies may be null here; the request is stored under "conf_info_req".
        mobile_get_config_req conf_req = new mobile_get_config_req(Request.getAppID(),mScene,cookies);
        extra.put("conf_info_req", conf_req);
    }

    @Override
    public String toString() {
        // you can override this method for getting more infos
        String str = "";
        str += " seqNO = " + getSeqNo();
        str += " command = " + getCommand();
        str += " isShamHeartBeat = " + isShamHeartBeat;
        return str;
    }
}
