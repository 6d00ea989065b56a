/* Stand-in for the chat SDK's QR sign-in session (com.tencent.mm.opensdk); DiffDevOAuthFactory makes it. */
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
            OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();

    void detach();
}
