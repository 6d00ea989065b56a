/*
 * Runs the QQ wrapper under Robolectric with QQSdk's native callbacks and the core's login-record
 * read replaced, so each test can drive QQSdk, GroupSdk and the login databases and then compare
 * the strings that reached native code. Each shadow method appends one line to the shared calls
 * list, and setUp clears that list, so tests can assert on the exact order of callbacks. setUp
 * initialises WGPlatform on a fresh activity with both app ids, and tearDown destroys it. Tests
 * read the SDK's requests from Tencent.calls and Tencent.lastParams and queue its next reply with
 * Tencent.answerNext.
 */
package com.tencent.msdk.sdkwrapper.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.connect.UnionInfo;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.refactor.MSDKInterfaceNative;
import com.tencent.msdk.db.QQLoginModel;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.sdkwrapper.group.GroupSdk;
import com.tencent.msdk.sdkwrapper.wx.WXDBHelper;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { QQSdkTest.QQNative.class, QQSdkTest.CoreNative.class })
public class QQSdkTest {
    /** What reached the native core. */
    static final List<String> calls = new ArrayList<>();

    // Each replaced callback records only its name plus the info string or the numeric code, so
    // assertions compare codes rather than messages.
    @Implements(QQSdk.class)
    public static class QQNative {
        @Implementation protected static void sdkLoginComplete(String info) { calls.add("loginComplete " + info); }
        @Implementation protected static void sdkLoginCancel() { calls.add("loginCancel"); }
        @Implementation protected static void sdkLoginError(int code, String msg, String detail) { calls.add("loginError " + code); }
        @Implementation protected static void loginFail(int type, String msg) { calls.add("loginFail " + type); }
        @Implementation protected static void ShareComplete() { calls.add("shareComplete"); }
        @Implementation protected static void ShareError(String msg) { calls.add("shareError"); }
        @Implementation protected static void ShareCancel() { calls.add("shareCancel"); }
        @Implementation protected static void getUnionIDError(String msg) { calls.add("unionIdError"); }
    }

    @Implements(MSDKInterfaceNative.class)
    public static class CoreNative {
        /**
         * The open id o1 set here is the one the third test expects getUnionID to send.
         */
        @Implementation protected static int WGGetLoginRecord(LoginRet ret) {
            ret.open_id = "o1";
            return 2;
        }
    }

    private Activity game;

    @Before
    public void setUp() {
        calls.clear();
        // A real activity built through its lifecycle is needed because Initialized takes it as
        // the game, and qqLogin(true) later puts an extra on its intent.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MsdkBaseInfo info = new MsdkBaseInfo();
        info.qqAppId = "1101";
        info.wxAppId = "wx42";
        WGPlatform.Initialized(game, info);
    }

    @After
    public void tearDown() {
        WGPlatform.onDestory(game);
    }

    @Test
    public void qqLoginAnswersNativeCodeWithTheSdksResponse() throws Exception {
        // With no reply queued, the test expects this first login to end in loginError -1. Its
        // request must carry scope=all and key_qrcode=false.
        QQSdk.qqLogin(false);
        String asked = Tencent.calls.get(Tencent.calls.size() - 1);
        assertTrue(asked, asked.contains("scope=all") && asked.contains("key_qrcode=false"));
        // answerNext queues the reply for the next login: CANCEL here becomes loginCancel, and the
        // forced QR login also sets KEY_FORCE_QR_LOGIN on the game's intent.
        Tencent.answerNext(Tencent.CANCEL);
        QQSdk.qqLogin(true);
        assertTrue(game.getIntent().getBooleanExtra("KEY_FORCE_QR_LOGIN", false));
        // A JSON reply is passed through unchanged as the loginComplete payload.
        Tencent.answerNext(new JSONObject("{\"openid\":\"o1\"}"));
        QQSdk.qqLogin(false);
        // A null token is stored as the empty string rather than null.
        QQSdk.setLoginState("o9", null, 7);
        assertEquals("o9", MSDKEnv.getInstance().qqApi.openId);
        assertEquals("", MSDKEnv.getInstance().qqApi.accessToken);
        // With qqApi cleared, the test expects the login to end in loginFail 1002.
        MSDKEnv.getInstance().qqApi = null;
        QQSdk.qqLogin(false);
        // Four logins give four callbacks in order: no reply, cancel, success and no API.
        assertEquals(List.of("loginError -1", "loginCancel", "loginComplete {\"openid\":\"o1\"}", "loginFail 1002"), calls);
    }

    // Fills one ShareInfoForQQ with a distinct value in every field, so each case can tell which
    // field went into the request. It sends the share as user o1 and returns the parameters the
    // SDK received last.
    private static Bundle share(int scene, int type) {
        ShareInfoForQQ info = new ShareInfoForQQ();
        info.synNativeData(scene, type, "T", "D", "http://u", null, "http://m", "http://md", "http://i", "tag",
                "/img.png", "S", new String[] { "/a.png", "/b.png" }, "/v.mp4", "", "ext", "m1", "p", 0, "{ark}");
        QQSdk.SendStructMessage("o1", info);
        return Tencent.lastParams;
    }

    @Test
    public void eachShareMediaTypeBuildsItsRequestAndTheAnswerReachesNativeCode() {
        // Each row holds a scene, a media type, the SDK method expected, a parameter key and its
        // expected value. For example, {1, 3} sends both local paths as a list under imageUrl,
        // while {1, 5} goes to shareToQzone with the single http image.
        Object[][] cases = {
            { 2, 1, "shareToQQ", "audio_url", "http://md" },
            { 2, 2, "shareToQQ", "imageLocalUrl", "/img.png" },
            { 1, 2, "publishToQzone", "imageUrl", List.of("/img.png") },
            { 1, 3, "publishToQzone", "imageUrl", List.of("/a.png", "/b.png") },
            { 1, 4, "publishToQzone", "videoPath", "/v.mp4" },
            { 2, 5, "shareToQQ", "targetUrl", "http://u" },
            { 1, 5, "shareToQzone", "imageUrl", List.of("http://i") },
            { 2, 6, "shareToQQ", "share_to_qq_ark_info", "{ark}" },
            { 1, 7, "publishToQzone", "summary", "T" },
            { 2, 8, "shareToQQ", "mini_program_type", "3" },
            { 1, 8, "shareToQzone", "mini_program_appid", "m1" },
        };
        for (Object[] c : cases) {
            Bundle params = share((int) c[0], (int) c[1]);
            String asked = Tencent.calls.get(Tencent.calls.size() - 1);
            // The request string starts with the method name and a space, so the prefix check
            // tells shareToQQ from shareToQzone.
            assertTrue(asked, asked.startsWith(c[2] + " "));
            assertEquals(asked, c[4], params.get((String) c[3]));
        }
        // For scene 1 type 7, the ext value travels inside a nested extMap bundle under
        // hulian_call_back.
        assertEquals("ext", share(1, 7).getBundle("extMap").getString("hulian_call_back"));
        Tencent.answerNext(new JSONObject());
        share(2, 1);
        Tencent.answerNext(Tencent.CANCEL);
        share(2, 1);
        // Every share adds exactly one callback. The eleven table shares fill indices 0 to 10, and
        // the unanswered extMap share gives shareError at 11. The empty JSON reply then gives
        // shareComplete and CANCEL gives shareCancel.
        assertEquals(List.of("shareError", "shareComplete", "shareCancel"), calls.subList(11, 14));
    }

    @Test
    public void theOtherQQCallsReachTheSdk() {
        // The launch returns -1, and the request string shows mini app type 1 sent as trial.
        assertEquals(-1, QQSdk.StartLaunchQQMiniApp("m1", "p", 1));
        assertEquals("startMiniApp m1 p trial", Tencent.calls.get(Tencent.calls.size() - 1));
        QQSdk.addGameFriendToQQ("f1", "desc", "hi");
        assertEquals("f1", Tencent.lastParams.getString("fopen_id"));
        // The union id request carries the QQ app id from setUp and the open id o1. The only
        // native callback expected from all of these calls is unionIdError.
        QQSdk.getUnionID();
        assertEquals("getUnionId 1101 o1", UnionInfo.calls.get(UnionInfo.calls.size() - 1));
        assertEquals(List.of("unionIdError"), calls);

        // bindQQGroup sends nothing while no QQ package is installed. Once com.tencent.mobileqq is
        // installed in the shadow package manager, the same call reaches the SDK with its
        // signature.
        int asked = Tencent.calls.size();
        GroupSdk.bindQQGroup("g1", "guild", "z1", "sig");
        assertEquals(asked, Tencent.calls.size());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.9";
        shadowOf(game.getPackageManager()).installPackage(qq);
        GroupSdk.bindQQGroup("g1", "guild", "z1", "sig");
        assertEquals("sig", Tencent.lastParams.getString("signature"));
        GroupSdk.joinQQGroup("k1");
        assertEquals("joinQQGroup k1", Tencent.calls.get(Tencent.calls.size() - 1));
    }

    @Test
    public void loginRecordsAreStoredAndReadBack() {
        LoginRet qq = new LoginRet();
        qq.open_id = "o1";
        qq.token.add(new TokenRet(1, "at", 100));
        qq.token.add(new TokenRet(2, "pt", 200));
        assertTrue(QQDBHelper.saveLoginRecord(qq));
        qq.open_id = "o2";
        assertTrue(QQDBHelper.saveLoginRecord(qq));
        // Saving twice leaves the second open id o2. Token type 2 comes back with its expiry 200,
        // and the record also carries a pf and platform 2, neither of which the test set.
        LoginRet read = QQDBHelper.getLoginRecord();
        assertEquals("o2 pt 200 MSDKFakeData 2", read.open_id + " " + read.getTokenByType(2) + " "
                + read.getTokenExpireByType(2) + " " + read.pf + " " + read.platform);

        LoginRet wx = new LoginRet();
        wx.open_id = "w1";
        wx.token.add(new TokenRet(5, "rt", 500));
        assertTrue(WXDBHelper.saveLoginRecord(wx));
        // The WeChat record is kept apart and reads back with an empty pf and platform 1.
        read = WXDBHelper.getLoginRecord();
        assertEquals("w1 rt 500  1", read.open_id + " " + read.getTokenByType(5) + " "
                + read.getTokenExpireByType(5) + " " + read.pf + " " + read.platform);

        // deleteAll reports one removed row, so both QQ saves left a single row. Afterwards the QQ
        // record reads back with an empty open id, not null, while the WeChat record survives.
        assertEquals(1, new QQLoginModel().deleteAll());
        assertEquals("", QQDBHelper.getLoginRecord().open_id);
        assertEquals("w1", WXDBHelper.getLoginRecord().open_id);
    }
}
