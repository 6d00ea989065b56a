/*
 * Encodes requests into a UniPacket and decodes responses from a TafUniPacket for every cmd,
 * because its prefix list holds only the wildcard. A request names its module and method with a
 * dotted cmd and carries its body under req_data. A response carries its body under rsp_data and
 * may carry a server time under svr_time, which is passed to WnsManager and its event listener.
 */
package com.tencent.qgame.component.wns.jce;

import android.text.TextUtils;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.wns.FromServiceMsg;
import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsManager;

/**
 * 默认Jce Protocol的编解码实现
 */
public class DefaultProtocolCoder implements IProtocolCoder {
    public static final String TAG = "DefaultProtocolCoder";

    /**
     * getCmdHeaderPrefix returns this array itself, so every caller shares the same instance.
     */
    private static String[] cmdPrefix = new String[]{"*"};

    @Override
    public boolean encodeReqMsg(ToServiceMsg req, UniPacket client) {
        String requestCmd = req.getServiceCmd();
        Preconditions.checkArgument(!TextUtils.isEmpty(requestCmd), "request packet pushCmd is null");
        // For "Module.method" the servant is "Module" and the function is "method". "a.b.c" or "a"
        // gives a different length, so the method returns false and leaves the packet untouched.
        String[] cmdList = requestCmd.split("\\.");
        boolean ret = false;
        if (cmdList.length == 2) {
            String moduleName = cmdList[0];
            String methodName = cmdList[1];
            client.setServantName(moduleName);
            client.setFuncName(methodName);
            Object requestPacket = req.getRequestPacket();
            // A null body is only logged, and the method still returns true.
            if (requestPacket != null) {
                client.put("req_data", requestPacket);
            } else {
                GLog.d(TAG, "request packet is null,pushCmd=" + requestCmd);
            }

            ret = true;
        }
        return ret;
    }

    @Override
    public Object decodeRespMsg(FromServiceMsg msg, TafUniPacket client, Class responseCls) {
        Object retPack = null;
        try {
            // The charset is set before decode so that strings in the buffer are read as UTF-8.
            client.setEncodeName("utf-8");
            client.decode(msg.getResponseBuffer());
            Object time = client.get("svr_time");
            // WnsManager gets the time only when the value is a Long and its listener is set.
            if (time != null && Long.class.isInstance(time) && WnsManager.getInstance().wnsEventListener != null) {
                WnsManager.getInstance().decodeRespMsgTime(time);
                WnsManager.getInstance().wnsEventListener.decodeRespMsgTime(time);
            }
            // responseCls needs an accessible no-arg constructor. Any failure here or above is
            // logged, and the method returns null.
            retPack = client.getByClass("rsp_data", responseCls.newInstance());
        } catch (Exception e) {
            GLog.d(TAG, "decodeRespMsg exception and msg=" + e.getMessage());
        }
        return retPack;
    }

    @Override
    public String[] getCmdHeaderPrefix() {
        return cmdPrefix;
    }

}
