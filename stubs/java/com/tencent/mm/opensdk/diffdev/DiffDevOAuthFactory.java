/*
 * Stand-in for the chat SDK's QR sign-in factory (com.tencent.mm.opensdk), which no registry serves. There
 * is no QR code server: its session records what it was asked in calls and answers auth with false.
 */
package com.tencent.mm.opensdk.diffdev;

import java.util.ArrayList;
import java.util.List;

public class DiffDevOAuthFactory {
    public static final List<String> calls = new ArrayList<>();

    public static IDiffDevOAuth getDiffDevOAuth() {
        return new IDiffDevOAuth() {
            @Override
            public boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
                    OAuthListener listener) {
                calls.add("auth " + appId + " " + scope);
                return false;
            }

            @Override
            public boolean stopAuth() {
                calls.add("stopAuth");
                return true;
            }

            @Override
            public void removeAllListeners() {
                calls.add("removeAllListeners");
            }

            @Override
            public void detach() {
                calls.add("detach");
            }
        };
    }
}
