/* Stand-in for the QQ open SDK's token (com.tencent.connect): the app id and the sign-in it is told. */
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        // expiresIn is ignored here, while the SDK's token keeps an expiry worked out from it.
        this.accessToken = accessToken;
    }
}
