/*
 * Abstract base for message types that are themselves JSON objects, holding a type string and a
 * subclass-supplied key; checkParam validates only the type.
 */
package com.tencent.msdk.weixin;

import com.tencent.msdk.tools.T;

import org.json.JSONObject;

public abstract class MsgBase extends JSONObject {
    String mMsgType;
    public MsgBase(String msgtype) {
        mMsgType = msgtype;
    }

    public String getMsgType() {
        return mMsgType;
    }

    public String checkParam() {
        String errorMsg = "";
        if (T.ckIsEmpty(mMsgType)) {
            errorMsg += "mMsgType cann't be Empty;  ";
        }
        // Trim drops the separator's trailing spaces.
        errorMsg = errorMsg.trim();
        return errorMsg;
    }

    protected abstract String getMsgKey();
}
