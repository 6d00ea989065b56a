/*
 * Runs the WeChat wrapper under Robolectric with its native callbacks and WXEntry's init check
 * replaced, and checks which requests reach the chat app and which answers reach native code.
 * Requests are read from WXAPIFactory.sent, whose install flag and API level setUp resets. The
 * chat app's answers are delivered by building WXEntryActivity with the extras such an answer
 * carries. Each test starts with calls cleared, inited true and the platform initialised on a
 * fresh activity with app id wx42, and tearDown destroys it.
 */
package com.tencent.msdk.sdkwrapper.wx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.tencent.game.VXDGame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.CreateChatroom;
import com.tencent.mm.opensdk.modelbiz.WXChannelShareVideo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXGameLiveObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.msdkview.ViewManager;
import com.tencent.msdk.weixin.WXEntry;
import com.tencent.msdk.weixin.qrcode.WXQrCodeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WXSdkTest.WXNative.class, WXSdkTest.EntryNative.class })
public class WXSdkTest {
    /** What reached the native core. */
    static final List<String> calls = new ArrayList<>();
    // Returned by the isMSDKInited shadow. Setting it false makes WXEntryActivity start the game
    // instead of calling native code, as the second test checks.
    static boolean inited;

    @Implements(WXSdk.class)
    public static class WXNative {
        /**
         * platformRespEvent stores the whole response string, so tests can parse msdk_errCode or
         * wx_code out of it.
         */
        @Implementation protected static void firstLogin(String code) { calls.add("firstLogin " + code); }
        @Implementation protected static void loginFail(int code, String msg) { calls.add("loginFail " + code); }
        @Implementation protected static void platformRespEvent(String resp) { calls.add(resp); }
    }

    @Implements(WXEntry.class)
    public static class EntryNative {
        @Implementation protected static boolean isMSDKInited() { return inited; }
    }

    private Activity game;

    @Before
    public void setUp() {
        calls.clear();
        inited = true;
        // Each test starts as if WeChat were absent at API level 0, and tests that need WeChat set
        // these flags themselves.
        WXAPIFactory.wxAppInstalled = false;
        WXAPIFactory.wxAppSupportAPI = 0;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MsdkBaseInfo info = new MsdkBaseInfo();
        info.wxAppId = "wx42";
        WGPlatform.Initialized(game, info);
    }

    @After
    public void tearDown() {
        WGPlatform.onDestory(game);
    }

    // The request the SDK handed to the chat app most recently.
    private static BaseReq lastSent() {
        return WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
    }

    /** The chat app hands its answer to the game's entry activity. */
    private static WXEntryActivity answer(int errCode, String code) {
        // The extras describe a SendAuth answer: its type, the error code, and the auth code,
        // which is null for failures. Only create is run on the activity.
        Intent intent = new Intent().putExtra("_wxapi_type", SendAuth.TYPE).putExtra("_wxapi_errcode", errCode)
                .putExtra("_wxapi_code", code);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void wxLoginSendsTheRequestAndTheChatAppsAnswerReachesNativeCode() throws Exception {
        // With WeChat absent, the request is still recorded in sent, but native code gets
        // loginFail 2004. Type 1 asks for the user info, friend and message scopes.
        WXSdk.wxLogin(1);
        assertEquals("snsapi_userinfo,snsapi_friend,snsapi_message", ((SendAuth.Req) lastSent()).scope);
        assertEquals(List.of("loginFail 2004"), calls);
        WXAPIFactory.wxAppInstalled = true;
        // Type 3 asks for the channels live-stream scope. With WeChat installed, no further
        // callback is added.
        WXSdk.wxLogin(3);
        assertEquals("snsapi_channels_livestream", ((SendAuth.Req) lastSent()).scope);
        assertEquals(1, calls.size());

        // Error -2 maps to msdk_errCode 2002 and -1 to 2004. Error 0 passes the code c1 through as
        // wx_code, and the entry activity finishes itself afterwards. These land at indices 1 to
        // 3, after the earlier loginFail.
        answer(-2, null);
        answer(-1, null);
        WXEntryActivity entry = answer(0, "c1");
        assertTrue(entry.isFinishing());
        assertEquals(2002, new JSONObject(calls.get(1)).getInt("msdk_errCode"));
        assertEquals(2004, new JSONObject(calls.get(2)).getInt("msdk_errCode"));
        assertEquals("c1", new JSONObject(calls.get(3)).getString("wx_code"));
    }

    @Test
    public void theEntryActivityRelaunchesTheGameWithTheResponse() throws Exception {
        // With MSDK reported as not inited and wxApi cleared, the entry activity restores the same
        // IWXAPI instance and starts the game's main activity instead of calling native code.
        inited = false;
        IWXAPI api = MSDKEnv.getInstance().wxApi;
        MSDKEnv.getInstance().wxApi = null;
        Intent relaunch = shadowOf(answer(0, "c1")).getNextStartedActivity();
        assertSame(api, MSDKEnv.getInstance().wxApi);
        assertEquals("com.tencent.game.VXDGame.VXDGame", relaunch.getComponent().getClassName());
        // The flags are exactly NEW_TASK | SINGLE_TOP, and the response JSON rides along under
        // WX_EVENT_DATA with type WX_EVENT_RESP.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, relaunch.getFlags());
        assertEquals(WXEntry.WX_EVENT_RESP, relaunch.getIntExtra(WXEntry.WX_EVENT_TYPE, 0));
        assertEquals("c1", new JSONObject(relaunch.getStringExtra(WXEntry.WX_EVENT_DATA)).getString("wx_code"));
        // An intent without WeChat extras still starts the game, but with no event data, and
        // nothing reaches native code in either case.
        WXEntryActivity plain = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("x", 1)).create().get();
        relaunch = shadowOf(plain).getNextStartedActivity();
        assertEquals("com.tencent.game.VXDGame.VXDGame", relaunch.getComponent().getClassName());
        assertNull(relaunch.getStringExtra(WXEntry.WX_EVENT_DATA));
        assertTrue(calls.isEmpty());
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 40 by 20 PNG, because every share case asserts that the thumbnail data is not
        // empty.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // Builds one ShareInfoForWX for scene 1 with the given type, source and target user, and only
    // type 10 gets a local status image path. SendStructMessage must return true, and the request
    // it sent is returned for inspection.
    private static BaseReq share(int type, int from, String userOpenId) {
        ShareInfoForWX info = new ShareInfoForWX();
        info.synNativeData(1, type, from, "T", "D", png(), "tag", "ext", "act", png(), type == 10 ? "/s.png" : "",
                "http://m", "", "http://md", "", "", "", "/v.mp4", "http://w", "http://u", "", null, "gh_1", "p",
                userOpenId, "", true, 0, "bt", "q", "be", "{\"extDictInfo\":[{\"key\":\"k\",\"value\":\"v\"}]}",
                "s1", "st", "http://j", "sig");
        assertTrue(WXSdk.SendStructMessage("o1", info));
        return lastSent();
    }

    @Test
    public void eachShareMediaTypeBuildsTheRequestItsArgumentsDescribe() {
        WXAPIFactory.wxAppInstalled = true;
        // Each row holds a type, the expected media object class (null when the message carries
        // none) and the transaction prefix. Types 7 and 12 are checked below because they send
        // other request classes.
        Object[][] cases = {
            { 1, WXImageObject.class, "img" }, { 2, WXMusicObject.class, "music" },
            { 3, WXVideoFileObject.class, "appdata" }, { 4, WXWebpageObject.class, "webpage" },
            { 5, WXAppExtendObject.class, "appdata" }, { 6, WXMiniProgramObject.class, "appdata" },
            { 8, WXGameLiveObject.class, "appdata" }, { 9, null, "appdata" },
            { 10, WXImageObject.class, "msdk_status_image" }, { 11, null, "appdata" },
        };
        for (Object[] c : cases) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) share((int) c[0], 0, "");
            Object media = req.message.mediaObject;
            assertEquals("type " + c[0], c[1], media == null ? null : media.getClass());
            // Transaction, open id, scene and title are joined so that one assertion shows all
            // four. The open id is the o1 passed to SendStructMessage, and the scene is the 1
            // given in share.
            assertEquals("type " + c[0], c[2] + " o1 1 T", req.transaction + " " + req.openId + " " + req.scene + " " + req.message.title);
            assertTrue(req.message.thumbData.length > 0);
        }
        assertEquals("http://md", ((WXMusicObject) ((SendMessageToWX.Req) share(2, 0, "")).message.mediaObject).musicDataUrl);
        assertEquals("/v.mp4", ((WXVideoFileObject) ((SendMessageToWX.Req) share(3, 0, "")).message.mediaObject).filePath);
        assertEquals("tag", ((WXAppExtendObject) ((SendMessageToWX.Req) share(5, 0, "")).message.mediaObject).extInfo);
        WXMiniProgramObject mini = (WXMiniProgramObject) ((SendMessageToWX.Req) share(6, 0, "")).message.mediaObject;
        assertEquals("gh_1 p", mini.userName + " " + mini.path);
        // The extDictInfo JSON list of key/value objects becomes the map {k=v}.
        assertEquals(Map.of("k", "v"), ((WXGameLiveObject) ((SendMessageToWX.Req) share(8, 0, "")).message.mediaObject).extraInfoMap);
        SendMessageToWX.Req status = (SendMessageToWX.Req) share(10, 0, "");
        assertEquals("/s.png s1 http://j", ((WXImageObject) status.message.mediaObject).imagePath + " "
                + status.sceneDataObject.stateId + " " + status.sceneDataObject.stateJumpInfo.jumpUrl);
        // Type 7 sends an open-business-view request and type 12 a channel video share, not
        // SendMessageToWX.
        assertEquals("bt", ((WXOpenBusinessView.Req) share(7, 0, "")).businessType);
        assertEquals("/v.mp4", ((WXChannelShareVideo.Req) share(12, 0, "")).videoPath);
        // With from set to 1 and a friend open id, the webpage share goes to scene 3 with
        // transaction msdkwebpage and the user open id set.
        SendMessageToWX.Req toFriend = (SendMessageToWX.Req) share(4, 1, "friend");
        assertEquals("msdkwebpage 3 friend", toFriend.transaction + " " + toFriend.scene + " " + toFriend.userOpenId);
    }

    @Test
    public void aChatAppThatTakesContentUrisGetsTheSharedFileThroughTheFileProvider() throws Exception {
        File video = new File(game.getFilesDir(), "v.mp4");
        Files.write(video.toPath(), new byte[] { 1, 2, 3 });
        // While WeChat is absent, the plain path comes back unchanged.
        assertEquals(video.getPath(), WXSdk.getShareFilePath(video.getPath()));
        WXAPIFactory.wxAppInstalled = true;
        WXAPIFactory.wxAppSupportAPI = 0x27000D00;
        // At the API level set just above, the path becomes a content URI whose authority is the
        // package name, and its bytes are readable through the resolver.
        Uri uri = Uri.parse(WXSdk.getShareFilePath(video.getPath()));
        assertEquals("content " + game.getPackageName(), uri.getScheme() + " " + uri.getAuthority());
        try (InputStream in = game.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
        }
        // A file that does not exist gives the empty string.
        assertEquals("", WXSdk.getShareFilePath(new File(game.getFilesDir(), "none.mp4").getPath()));
    }

    @Test
    public void miniAppGroupsCardAndDeeplinkReachTheChatApp() {
        WXAPIFactory.wxAppInstalled = true;
        // The user name, path and type go straight into the launch request.
        assertTrue(WXSdk.LaunchMiniApp("gh_1", "p", 2));
        WXLaunchMiniProgram.Req launch = (WXLaunchMiniProgram.Req) lastSent();
        assertEquals("gh_1 p 2", launch.userName + " " + launch.path + " " + launch.miniprogramType);
        // SetLoginState supplies the open id wo that createWXGroup puts on the chatroom request.
        WXSdk.SetLoginState("wo", "t", 0);
        WXSdk.createWXGroup("g1", "name", "nick");
        CreateChatroom.Req room = (CreateChatroom.Req) lastSent();
        assertEquals("g1 name wo", room.groupId + " " + room.chatroomName + " " + room.openId);
        WXSdk.joinWXGroup("g2", "nick");
        assertEquals("join_room", lastSent().transaction);
        assertTrue(WXSdk.addCardToWXCardPackage("c1", "ts", "sig"));
        AddCardToWXCardPackage.WXCardItem card = ((AddCardToWXCardPackage.Req) lastSent()).cardArrary.get(0);
        assertEquals("c1", card.cardId);
        // The card ext message is JSON that must hold the timestamp followed directly by the
        // signature.
        assertTrue(card.cardExtMsg, card.cardExtMsg.contains("\"timestamp\":\"ts\",\"signature\":\"sig\""));
        WXSdk.OpenWXDeeplink("weixin://dl/x");
        // The deeplink opens an ACTION_VIEW intent from the game activity.
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " weixin://dl/x", view.getAction() + " " + view.getData());
    }

    @Test
    public void qrLoginShowsTheCodeAndAnswersNativeCode() throws Exception {
        // The outer JSON carries view_event_info as a JSON string, hence the double escaping. It
        // starts the QR view with a nonce, timestamp, signature and the MSDK layout.
        String start = "{\"view_name\":\"view_name_qrcode\",\"view_method_name\":\"method_start_view\",\"view_event_info\":"
                + "\"{\\\"nonce\\\":\\\"n\\\",\\\"timestamp\\\":\\\"1\\\",\\\"signature\\\":\\\"s\\\",\\\"use_msdk_layout\\\":true}\"}";
        ViewManager.getInstance().recvMessage(start);
        // The auth call carries the app id and puts snsapi_login in front of the normal login
        // scopes. Without an auth answer, the QR login fails at once with loginFail 2004.
        assertEquals("auth wx42 snsapi_login,snsapi_userinfo,snsapi_friend,snsapi_message",
                DiffDevOAuthFactory.calls.get(DiffDevOAuthFactory.calls.size() - 1));
        assertEquals(List.of("loginFail 2004"), calls);
        // authAnswer lets the second start succeed and keeps the listener, so the test can play
        // the chat app's side. It is reset right after.
        DiffDevOAuthFactory.authAnswer = true;
        ViewManager.getInstance().recvMessage(start);
        OAuthListener chatApp = DiffDevOAuthFactory.listener;
        DiffDevOAuthFactory.authAnswer = false;

        // Each listener event starts an activity with its own action, and the test feeds those
        // intents to WXQrCodeActivity to watch the status text change.
        chatApp.onAuthGotQrcode(null, png());
        Intent ready = shadowOf(game).getNextStartedActivity();
        assertEquals(WXQrCodeActivity.ACTION_ON_QRCODE_READY, ready.getAction());
        ActivityController<WXQrCodeActivity> qr = Robolectric.buildActivity(WXQrCodeActivity.class, ready).setup();
        TextView status = qr.get().findViewById(qr.get().getResources().getIdentifier("qrcode_status_tv", "id", game.getPackageName()));
        assertEquals("Scan the QR code with WeChat to log in", status.getText().toString());
        chatApp.onQrcodeScanned();
        qr.newIntent(shadowOf(game).getNextStartedActivity());
        assertEquals("QR code scanned", status.getText().toString());
        // A successful auth sends firstLogin with the code, and its auth intent is started.
        chatApp.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "code1");
        assertEquals(WXQrCodeActivity.ACTION_ON_QRCODE_AUTH, shadowOf(game).getNextStartedActivity().getAction());
        chatApp.onAuthFinish(OAuthErrCode.WechatAuth_Err_Cancel, null);
        qr.get().findViewById(qr.get().getResources().getIdentifier("qrcode_bt", "id", game.getPackageName())).performClick();
        assertTrue(qr.get().isFinishing());
        // The cancel and the close-button click each add loginFail 2002, and the click finishes
        // the QR activity.
        assertEquals(List.of("loginFail 2004", "firstLogin code1", "loginFail 2002", "loginFail 2002"), calls);
    }
}
