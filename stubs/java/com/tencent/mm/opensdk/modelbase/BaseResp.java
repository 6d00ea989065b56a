/*
 * Stand-in for the chat SDK's response base (com.tencent.mm.opensdk). fromBundle reads a response that the
 * chat app handed in an intent's extras (keys "_wxapi_errcode" (int), "_wxapi_errstr",
 * "_wxapi_transaction", "_wxapi_openid"; see WXAPIFactory).
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Values of errCode besides 0 (success) that the callers tell apart. */
    public interface ErrCode {
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public void fromBundle(Bundle extras) {
        errCode = extras.getInt("_wxapi_errcode");
        errStr = extras.getString("_wxapi_errstr");
        transaction = extras.getString("_wxapi_transaction");
        openId = extras.getString("_wxapi_openid");
    }
}
