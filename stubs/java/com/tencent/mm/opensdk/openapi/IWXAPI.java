/* Stand-in for the chat SDK's API (com.tencent.mm.opensdk): the calls the MSDK makes; WXAPIFactory makes it. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean isWXAppSupportAPI();
}
