/*
 * Stand-in for the QQ open SDK's union id query (com.tencent.connect), which no registry serves. There is
 * no QQ server to ask: it records the query in calls and answers an error through the listener.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class UnionInfo {
    public static final List<String> calls = new ArrayList<>();
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        calls.add("getUnionId " + token.appId + " " + token.openId);
        // onError runs before getUnionId returns; the SDK answers only after its server replies.
        listener.onError(new UiError(-1, "no QQ server: the QQ open SDK is a stand-in", null));
    }
}
