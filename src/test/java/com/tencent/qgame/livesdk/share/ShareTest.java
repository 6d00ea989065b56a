/*
 * Exercises the share dialog opened by BridgeManager.showSDKShare against stub SDKs that record
 * their calls. The two QQ targets go through the Tencent stub, where a queued answer decides
 * between the success and failure toasts. The two chat targets go through WXAPIFactory, which
 * sends only when the app is marked installed, and the chat app's reply comes back through
 * WXEntryActivity, matched by transaction. The stubs' static fields (lastParams, calls, sent,
 * registered, wxAppInstalled) carry over between clicks and between tests.
 */
package com.tencent.qgame.livesdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.game.VXDGame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The SDK's own share: its dialog's four targets through the QQ and chat SDKs, and their answers; the chat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void eachTargetGetsThePageAndItsSdkAnswerReachesTheShareListener() {
        LiveSdkManager.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // The SDK's application and a signed-in account are set before the dialog is built.
        AccountManager.getInstance().setAccount(new Account(Account.LOGIN_TYPE_QQ, "qq-app", "open", "token"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.title = "my live";
        content.description = "come and watch";
        content.targetUrl = "http://127.0.0.1/live?anchorid=1";
        BridgeManager.getInstance().showSDKShare(game, content);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Nothing has been queued with answerNext yet, so this share ends in the failure toast.
        dialog.findViewById(R.id.share_qq_friend).performClick();
        Bundle params = Tencent.lastParams;
        assertTrue(Tencent.calls.get(Tencent.calls.size() - 1).startsWith("shareToQQ"));
        assertEquals("my live", params.getString("title"));
        assertEquals("come and watch", params.getString("summary"));
        assertEquals("http://127.0.0.1/live?anchorid=1", params.getString("targetUrl"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // The queued answer goes to the next call, so the Qzone share reports success.
        Tencent.answerNext(new Object());
        dialog.findViewById(R.id.share_qzone).performClick();
        assertTrue(Tencent.calls.get(Tencent.calls.size() - 1).startsWith("shareToQzone"));
        assertEquals("my live", Tencent.lastParams.getString("title"));
        assertEquals("come and watch", Tencent.lastParams.getString("summary"));
        assertEquals("http://127.0.0.1/live?anchorid=1", Tencent.lastParams.getString("targetUrl"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The chat app is not marked installed, so nothing is sent and the toast says why.
        dialog.findViewById(R.id.share_wechat_friend).performClick();
        assertTrue(WXAPIFactory.sent.isEmpty());
        assertEquals("分享失败:微信未安装", ShadowToast.getTextOfLatestToast());

        // Marking the app installed with an API level of 1 lets the next chat share go out.
        WXAPIFactory.wxAppInstalled = true;
        WXAPIFactory.wxAppSupportAPI = 1;
        dialog.findViewById(R.id.share_wechat_circle).performClick();
        // The earlier chat attempt sent nothing, so this request is the first one in the list.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
        // The circle target sends with scene 1.
        assertEquals(1, req.scene);
        assertEquals("my live", req.message.title);
        assertEquals("come and watch", req.message.description);
        assertEquals("http://127.0.0.1/live?anchorid=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The share registers the app id with the chat API before sending.
        assertEquals("PLACEHOLDER_WX_APP_ID", WXAPIFactory.registered.get(0));

        // the chat app answers through the game's entry activity
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_type", SendMessageToWX.TYPE)
                .putExtra("_wxapi_errcode", 0).putExtra("_wxapi_transaction", req.transaction)).create();
        // The result toast is posted to the main looper, so the looper has to be idled before the
        // toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** Without the chat app, the chat sign-in answers 103 once and sends no request. */
    @Test
    public void signInWithoutTheChatAppAnswers103Once() {
        // The flag is set explicitly because it is static, and the other test leaves it true.
        WXAPIFactory.wxAppInstalled = false;
        // The sent list is static and may already hold requests, so the count is taken as a
        // baseline.
        int sent = WXAPIFactory.sent.size();
        List<Integer> answers = new ArrayList<>();
        // The callback records each error code, so the list also shows how many times it was
        // called.
        WeiXinManager.getInstance(RuntimeEnvironment.getApplication()).sendAuthRequest(WeiXinManager.WEIXIN_SCOPE_USERINFO,
                (errCode, errMsg, code) -> answers.add(errCode));
        assertEquals(List.of(103), answers);
        assertEquals(sent, WXAPIFactory.sent.size());
    }
}
