/*
 * Stand-in for the chat SDK's QR sign-in factory (com.tencent.mm.opensdk), which no registry serves. There
 * is no QR code server: its session records what it was asked in calls and answers auth with false, unless a
 * test sets authAnswer; the listener that auth was given is kept in listener, for the test to give it the
 * QR code, the scan and the result as the chat app would.
 */
package com.tencent.mm.opensdk.diffdev;

import java.util.ArrayList;
import java.util.List;

public class DiffDevOAuthFactory {
    public static final List<String> calls = new ArrayList<>();
    /** For a test only: what auth answers. */
    public static boolean authAnswer = false;
    public static OAuthListener listener;

    public static IDiffDevOAuth getDiffDevOAuth() {
        return new IDiffDevOAuth() {
            @Override
            public boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
                    OAuthListener authListener) {
                calls.add("auth " + appId + " " + scope);
                listener = authListener;
                return authAnswer;
            }

            @Override
            public boolean stopAuth() {
                calls.add("stopAuth");
                return true;
            }

            @Override
            public void removeAllListeners() {
                calls.add("removeAllListeners");
                listener = null;
            }

            @Override
            public void detach() {
                calls.add("detach");
            }
        };
    }
}
