/* Stand-in for the chat SDK's QR sign-in result codes (com.tencent.mm.opensdk): those its callers compare. */
package com.tencent.mm.opensdk.diffdev;

public enum OAuthErrCode {
    WechatAuth_Err_OK,
    WechatAuth_Err_Cancel
}
