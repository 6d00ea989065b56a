/*
 * Stand-in for the chat SDK's request base (com.tencent.mm.opensdk). fromBundle reads a request that the
 * chat app handed in an intent's extras (keys "_wxapi_transaction", "_wxapi_openid"; see WXAPIFactory).
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public void fromBundle(Bundle extras) {
        transaction = extras.getString("_wxapi_transaction");
        openId = extras.getString("_wxapi_openid");
    }
}
