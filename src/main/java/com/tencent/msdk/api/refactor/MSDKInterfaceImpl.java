/*
 * Acts as the Java facade a game calls for login, sharing, notices, push, groups, reports and web
 * views; nearly every WG* method turns its enum arguments into ints with val() and forwards
 * everything to the static MSDKInterfaceNative. Initialized fills the shared MSDKEnv singleton
 * (activity, application, Cocos adapter, WeChat and QQ API objects), then starts the C2J bridge,
 * push, the native layer, the embedded web view and the network notifier. Intents and activity
 * results coming back from other apps enter through handleCallback and onActivityResult, which fan
 * them out to the QQ, WeChat and video handlers and to EmWebApi. onResume and onPause start and
 * stop the task timers, and onDestory undoes the push, notifier and web view setup done in
 * Initialized.
 */
package com.tencent.msdk.api.refactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.msdk.api.GameGuild;
import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.api.WGEmbeddedWebViewObserver;
import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WGRealNameAuthObserver;
import com.tencent.msdk.api.WGWebviewObserver;
import com.tencent.msdk.api.eExceptionType;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eStatusType;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.emweb.api.EmWebApi;
import com.tencent.msdk.framework.CocosAdapter;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.task.TaskManager;
import com.tencent.msdk.framework.task.TinyTaskManager;
import com.tencent.msdk.framework.tools.ChannelUtil;
import com.tencent.msdk.framework.tools.MSDKJniHelper;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.qq.ApiName;
import com.tencent.msdk.sdkwrapper.MSDKJniHelper.MSDKMethodC2J;
import com.tencent.msdk.sdkwrapper.push.MSDKPushUtil;
import com.tencent.msdk.sdkwrapper.qq.QQSdk;
import com.tencent.msdk.sdkwrapper.tencentVideo.TencentVideoSdk;
import com.tencent.msdk.sdkwrapper.wx.WXSdk;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.msdk.tools.VersionHelper;
import com.tencent.msdk.weixin.BtnBase;
import com.tencent.msdk.weixin.MsgBase;
import com.tencent.msdk.weixin.WXAPIManager;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Declares no fields of its own: all state lives in MSDKEnv, NotifyManager, EmWebApi and the
 * native layer, reached through singletons or static calls, so separate instances of this class
 * would share it.
 */
public class MSDKInterfaceImpl implements MSDKInterface {

    // *************************************************life cycle
    // begin********************************************************

    /**
     * 初始化接口，重要！该接口最先被调用，必须传递MsdkBaseInfo参数
     * 
     * @param mainActivity
     * @param info
     */
    @Override
    public void Initialized(Activity mainActivity, MsdkBaseInfo info) {
        // Must run before onResume and onPause, which call the cocosAdapter created here with no
        // null check. Both mainActivity and info are dereferenced directly, so neither may be
        // null.
        MLog.i("Initialized start");
        // MSDKEnv is reached through getInstance() on every line rather than a local, so each
        // field set here is the one later read elsewhere, for example currentActivity in
        // handleCallback and cocosAdapter in the lifecycle methods.
        MSDKEnv.getInstance().gameInfo = info;
        MSDKEnv.getInstance().currentActivity = mainActivity;
        MSDKEnv.getInstance().application = mainActivity.getApplication();
        MSDKEnv.getInstance().cocosAdapter = new CocosAdapter(mainActivity);
        // 初始化微信
        MSDKEnv.getInstance().wxApi = WXAPIManager.getWXAPI(mainActivity, info.wxAppId);
        // registerApp is called on the object just stored, with the same wxAppId that was used to
        // obtain it, so the stored wxApi is the registered one.
        MSDKEnv.getInstance().wxApi.registerApp(info.wxAppId);
        // 初始化QQ
        String APP_AUTHORITIERS = mainActivity.getApplicationContext().getPackageName() + info.fileProviderName;
        // The authority is the package name and fileProviderName joined with no separator; for
        // package "com.example.game" and fileProviderName ".fileprovider" it becomes
        // "com.example.game.fileprovider", so any dot must already be part of fileProviderName.
        MLog.i("APP_AUTHORITIERS:" + APP_AUTHORITIERS);
        // Builds the QQ entry object from the QQ app id, the application context rather than
        // mainActivity, and the authority computed above, then keeps it in MSDKEnv for later use.
        MSDKEnv.getInstance().qqApi = Tencent.createInstance(info.qqAppId, mainActivity.getApplicationContext(),
                APP_AUTHORITIERS);

        // The C2J bridge and the push SDK are both set up with the activity before
        // MSDKInterfaceNative.init runs.
        MSDKMethodC2J.init(mainActivity);

        // init push sdk
        MSDKPushUtil.InitPush(mainActivity, info);

        // The native layer that every WG* method below forwards to is initialized here, so those
        // methods are meant to be called only after Initialized.
        MSDKInterfaceNative.init();

        // The embedded web view is set up with the activity; its observer is registered separately
        // through WGSetEmbeddedWebViewObserver, and its lifecycle calls come from onResume,
        // onStop, onDestory and onActivityResult.
        EmWebApi.getInstance().init(mainActivity);
        // 开启网络监听
        MSDKJniHelper.startInternetConnectionNotifier();

        // Runs last, after all setup, and passes the Application as the Context for the package
        // lookups.
        logPlatformSDKVersion(mainActivity.getApplication());

        MLog.i("Initialized end");
    }

    /**
     * 打印应用所集成的平台版本信息
     * 
     * @param context
     */
    public void logPlatformSDKVersion(Context context) {
        // The first three values are literals written in this method, not read from the bundled
        // SDKs, so they change only when edited here. The client versions that follow are looked
        // up by package name through VersionHelper, and the push version comes from MSDKPushUtil.
        MLog.i("OpenSDK: 3.5.8");
        MLog.i("WeixinSDKVersionName: android 6.8.0");
        MLog.i("WeixinSDKVersionCode: 638058496");
        // 获取微信客户端版本，应用名为：com.tencent.mm
        MLog.i("WeixinClient: " + VersionHelper.getAppVersionName(context, "com.tencent.mm"));
        // 获取QQ客户端版本，应用名为：com.tencent.mobileqq
        MLog.i("QQClient: " + VersionHelper.getAppVersionName(context, "com.tencent.mobileqq"));
        // 获取QQ游戏客户端版本，应用名为：com.tencent.qqgame
        MLog.i("QQGameClient: " + VersionHelper.getAppVersionName(context, "com.tencent.qqgame"));
        // 获取推送版本
        MLog.i("TpushVersion: " + MSDKPushUtil.getXgVersion());
    }

    /**
     * Only the four listed request codes reach the Tencent handler, each pair with its own
     * listener kind; every result, including those four and any other code, is then also passed to
     * EmWebApi.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101/10102: QQ登录回调，10103/10104: QQ分享回调
        if (requestCode == 11101 || requestCode == 10102) {
            // A new LoginListener is made for each result, so no listener state carries over from
            // one login result to the next.
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQSdk.LoginListener());
        } else if (requestCode == 10103 || requestCode == 10104) {
            // Share results get a fresh ShareListener in the same way as login results above.
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQSdk.ShareListener());
        }
        // 内嵌WebView回调
        EmWebApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Boolean IsDifferentActivity(Activity topActivity) {
        // TODO: 完成该功能
        return false;
    }

    @Override
    public void WGSetObserver(WGPlatformObserver d) {
        // The platform, real-name, webview, group and save-update observers are all handed to
        // NotifyManager; only the embedded web view observer goes to EmWebApi instead.
        NotifyManager.setPlatformObserver(d);
    }

    @Override
    public void WGSetRealNameAuthObserver(WGRealNameAuthObserver d) {
        NotifyManager.setRealNameAuthObserver(d);
    }

    @Override
    public void WGSetWebviewObserver(WGWebviewObserver d) {
        NotifyManager.setWebviewObserver(d);
    }

    @Override
    public void WGSetEmbeddedWebViewObserver(WGEmbeddedWebViewObserver d) {
        // Goes to EmWebApi, not NotifyManager, matching the embedded web view calls near the end
        // of this class that also go straight to EmWebApi.
        EmWebApi.getInstance().setEmbeddedWebviewObserver(d);
    }

    @Override
    public void WGSetGroupObserver(WGGroupObserver observer) {
        NotifyManager.setGroupObserver(observer);
    }

    @Override
    public void WGSetSaveUpdateObserver(WGSaveUpdateObserver observer) {
        NotifyManager.setSaveUpdateObserver(observer);
    }

    @Override
    public boolean wakeUpFromHall(Intent data) {
        return false;
    }

    @Override
    public void handleCallback(Intent srcIntent) {
        // The Bundle is created before the null check so that the copy below, and the dispatch
        // after the try block, always have an object to work on, even if the copy stops early.
        Bundle bd = new Bundle();
        // The mini-app handler gets the raw intent.
        QQSdk.handelIntentMiniApp(srcIntent);
        // The mini-app handler above has already run by now, so it sees the intent even when it is
        // null or carries no extras and this method returns early.
        try {
            // Both checks are needed: an intent with no extras is handled like a null intent,
            // returning before setIntent, the platform id step and the handler dispatch.
            if (srcIntent != null && srcIntent.getExtras() != null) {
                MLog.i(MLog.intentToString(srcIntent));

                // The intent keeps its extras: WeGame.handleCallback, which the game calls next
                // with the same intent, reads them too.
                bd.putAll(srcIntent.getExtras());
                // Keeps only entries whose key and value are both non-null; for extras {"a": "1",
                // "b": null}, "a" passes the check and continues, while "b" is removed, so the
                // handlers below never see a null value.
                for (String key : bd.keySet()) {
                    if (key != null && bd.get(key) != null) {
                        continue;
                    }
                    bd.remove(key);
                }
            } else {
                // Returns from inside the try, so on this path the activity's intent is left as it
                // was and none of the three handlers is called.
                MLog.i("handleCallBack intent is NULL");
                return;
            }
        } catch (Exception e) {
            // If copying fails, the method still goes on with whatever the Bundle
            // holds by then, which can be partial or empty.
            e.printStackTrace();
        }
        // The activity is given the handled intent, so a later getIntent() returns it.
        if (MSDKEnv.getInstance().currentActivity != null) {
            MSDKEnv.getInstance().currentActivity.setIntent(srcIntent);
        }
        // The platform id is read from the filtered Bundle and set before any handler runs, so the
        // handlers can rely on it already being set.
        ChannelUtil.setPlatformIdFromIntent(bd);

        // 分发给QQSDK, WXSDK, TencentVideoSdk处理
        QQSdk.handelIntent(bd);
        // QQ, WeChat and video handlers are called in that order and each receives the same Bundle
        // object, so a change one handler makes to it is visible to the ones after it.
        WXSdk.handelIntent(bd);
        TencentVideoSdk.handelIntent(bd);
    }

    @Override
    public void onRestart() {
    }

    // *************************************************life cycle
    // end********************************************************

    // *************************************************life cycle
    // begin********************************************************
    @Override
    public void onResume() {
        // Uses the cocosAdapter created in Initialized without a null check, so Initialized must
        // have run before the first onResume.
        MSDKEnv.getInstance().cocosAdapter.onResume();
        // The timers started here are stopped in onPause, so the work they schedule runs only
        // between a resume and the next pause.
        TaskManager.getInstance().startTimer();
        TinyTaskManager.getInstance().startTimer();
        EmWebApi.getInstance().onResume();
        // The native layer gets its resume notice last, after the Java-side timers and the
        // embedded web view.
        MSDKInterfaceNative.onResume();
    }

    @Override
    public void onPause() {
        // Mirrors onResume step by step for the adapter and both timers; the embedded web view is
        // not paused here but is told to stop in onStop.
        MSDKEnv.getInstance().cocosAdapter.onPause();
        TaskManager.getInstance().stopTimer();
        TinyTaskManager.getInstance().stopTimer();
        // The native layer is told to stop when the activity pauses, while onStop below only
        // touches the embedded web view.
        MSDKInterfaceNative.onStop();
    }

    @Override
    public void onStop() {
        // Only the embedded web view reacts to stop; the timers were already halted in onPause.
        EmWebApi.getInstance().onStop();
    }

    @Override
    public void onDestory(Activity game) {
        // Undoes the setup from Initialized: native teardown, push uninit, the network notifier,
        // then the embedded web view.
        MSDKInterfaceNative.onDestroy();
        MSDKPushUtil.UninitPush();

        // Stops the notifier that Initialized started; it is given the game activity passed in,
        // whereas the start call took no argument.
        MSDKJniHelper.stopInternetConnectionNotifier(game);
        EmWebApi.getInstance().onDestroy();
    }

    // *************************************************life cycle
    // end********************************************************

    // *************************************************public
    // begin********************************************************

    /**
     * 设置wegame sdk所需权限
     * 
     * @param permissions
     */
    @Override
    public void WGSetPermission(int permissions) {
        // The permission int is passed to native unchanged, with no masking or range check here.
        MSDKInterfaceNative.WGSetPermission(permissions);
    }

    /**
     * 获取WeGame sdk版本号
     * 
     * @return
     */
    @Override
    public String WGGetVersion() {
        // The version comes from the native layer, not from the fixed strings logged by
        // logPlatformSDKVersion.
        return MSDKInterfaceNative.WGGetVersion();
    }

    /**
     * 获取用户上次登录记录
     * 
     * @param ret
     * @return
     */
    @Override
    public int WGGetLoginRecord(LoginRet ret) {
        // The caller's LoginRet object is handed to native by reference, so any fields the native
        // side sets on it are visible to the caller after return, next to the int result.
        return MSDKInterfaceNative.WGGetLoginRecord(ret);
    }

    @Override
    public boolean WGLogout() {
        return MSDKInterfaceNative.WGLogout();
    }

    /**
     * 切换用户
     * 
     * @param switchToLaunchUser
     *            是否切换到拉起游戏的账号
     * @return
     */
    @Override
    public boolean WGSwitchUser(boolean switchToLaunchUser) {
        // The flag chooses whether to switch to the account that launched the game, per the
        // javadoc; the boolean result comes straight from native.
        return MSDKInterfaceNative.WGSwitchUser(switchToLaunchUser);
    }

    /**
     * 登录指定平台
     * 
     * @param platform
     */
    @Override
    public void WGLogin(EPlatform platform) {
        // The platform enum is turned into its int with val(), so platform must not be null; the
        // same holds for every EPlatform, scene and mode argument below.
        MSDKInterfaceNative.WGLogin(platform.val());
    }

    /**
     * 带超时时间的登录
     * 
     * @param platform
     * @param overtime
     * @return
     */
    @Override
    public int WGLoginOpt(EPlatform platform, int overtime) {
        // overtime is forwarded as given; no unit or bound is applied in Java, and the int result
        // is native's.
        return MSDKInterfaceNative.WGLoginOpt(platform.val(), overtime);
    }

    /**
     * 二维码登录
     * 
     * @param platform
     */
    @Override
    public void WGQrCodeLogin(EPlatform platform) {
        MSDKInterfaceNative.WGQrCodeLogin(platform.val());
    }

    /**
     * 
     * @param title
     *            标题
     * @param content
     *            内容(500字符内)
     * @param mediaTagName
     *            MSDK 统计上报
     * @param bmp
     *            分享图片
     */
    @Override
    public void WGSendToWeixin(String title, String content, String mediaTagName, byte[] bmp, int lens,
            String messageExt, String openId) {

        // bmp and lens travel separately and lens is not compared with bmp.length here, unlike
        // WGShareToWXGameline, which derives the length itself.
        MSDKInterfaceNative.WGSendToWeixin(title, content, mediaTagName, bmp, lens, messageExt, openId);
    }

    /**
     * 分享带图片的微信状态
     */
    @Override
    public void WGSendToWeixinStateWithImage(String stateId, String title, String imagePath, String jumpUrl) {
        // All four strings go to native unchanged; the image is given as a path, not as bytes.
        MSDKInterfaceNative.WGSendToWeixinStateWithImage(stateId, title, imagePath, jumpUrl);
    }

    /**
     * 分享到微信链接
     * 
     * @param wechatScene
     * @param title
     * @param desc
     * @param url
     *            外链接（必须以http://或者https://开头）
     * @param bmp
     */
    @Override
    public void WGSendToWeixinWithUrl(eWechatScene wechatScene, String title, String desc, String url,
            String mediaTagName, byte[] bmp, int lens, String messageExt, String openId) {
        // The http/https rule on url in the javadoc is not checked in Java; the string reaches
        // native as given.
        MSDKInterfaceNative.WGSendToWeixinWithUrl(wechatScene.val(), title, desc, url, mediaTagName, bmp, lens,
                messageExt, openId);
    }

    @Override
    public void WGSendToWeixinWithPhoto(eWechatScene wechatScene, String mediaTagName, byte[] bmp, int lens) {
        // This shorter overload calls a separate native overload without messageExt and
        // mediaAction, instead of calling the longer Java overload with default values.
        MSDKInterfaceNative.WGSendToWeixinWithPhoto(wechatScene.val(), mediaTagName, bmp, lens);
    }

    /**
     * 微信分享图片，返回结果和分享链接类似
     * 
     * @param bmp
     * @param mediaTagName
     */
    @Override
    public void WGSendToWeixinWithPhoto(eWechatScene wechatScene, String mediaTagName, byte[] bmp, int lens,
            String messageExt, String mediaAction) {

        MSDKInterfaceNative.WGSendToWeixinWithPhoto(wechatScene.val(), mediaTagName, bmp, lens, messageExt,
                mediaAction);
    }

    /**
     * 微信分享本地路径的图片
     */
    @Override
    public void WGSendToWeixinWithPhotoPath(eWechatScene wechatScene, String mediaTagName, String photoPath,
            String messageExt, String mediaAction) {

        // Sends an image by file path rather than by byte array, with the same scene conversion as
        // the byte-array overloads.
        MSDKInterfaceNative.WGSendToWeixinWithPhotoPath(wechatScene.val(), mediaTagName, photoPath, messageExt,
                mediaAction);
    }

    /**
     * 音乐url, 音乐dateurl 一个是普通网页，一个是数据地址
     */
    @Override
    public void WGSendToWeixinWithMusic(eWechatScene wechatScene, String title, String content, String musicUrl,
            String musicDataUrl, String mediaTagName, byte[] bmp, int lens, String mediaExt, String mediaAction) {

        // musicUrl and musicDataUrl are kept apart as the javadoc describes, and the thumbnail
        // bytes and lens are forwarded unchecked.
        MSDKInterfaceNative.WGSendToWeixinWithMusic(wechatScene.val(), title, content, musicUrl, musicDataUrl,
                mediaTagName, bmp, lens, mediaExt, mediaAction);
    }

    @Override
    public void WGSendToWXChannelShareVideo(String videoPath, String messageExt) {
        // Video path and messageExt are forwarded with no scene argument.
        MSDKInterfaceNative.WGSendToWXChannelShareVideo(videoPath, messageExt);
    }

    /**
     * 分享音乐到QQ
     * 
     * @param qqScene
     * @param title
     * @param description
     * @param musicUrl
     * @param musicDataUrl
     * @param previewImageUrl
     */
    @Override
    public void WGSendToQQWithMusic(eQQScene qqScene, String title, String description, String musicUrl,
            String musicDataUrl, String previewImageUrl) {
        // The QQ scene is converted with val(); the URLs are forwarded without any check here.
        MSDKInterfaceNative.WGSendToQQWithMusic(qqScene.val(), title, description, musicUrl, musicDataUrl,
                previewImageUrl);
    }

    /**
     * 唤起QQ小程序
     * 
     * @param miniAppID
     *            小程序appid
     * @param miniAppPath
     *            小程序path （例如：pages/paymentPage/paymentPage?orderInfo=x&orderSign=y）
     */
    @Override
    public void WGLaunchQQMiniApp(String miniAppID, String miniAppPath, int type) {
        // type is forwarded as a raw int; no mapping to an enum happens in Java.
        MSDKInterfaceNative.WGLaunchQQMiniApp(miniAppID, miniAppPath, type);
    }

    /**
     * 分享到qq消息到小程序
     * 
     * @param qqScene
     * @param title
     *            分享消息标题
     * @param description
     *            分享消息描述
     * @param targetUrl
     *            旧版手Q分享跳转页面，web页面等
     * @param previewImageUrl
     *            分享消息缩略图
     * @param imageUrlLen
     *            未使用，填0
     * @param miniProgramAppid
     *            分享者的小程序ID
     * @param miniProgramPath
     *            跳转到小程序的具体页面，由小程序开发者提供。支持带参数。
     * @param miniProgramType
     *            0 正式版 1开发版 2体验版
     */
    @Override
    public void WGSendToQQWithMiniApp(eQQScene qqScene, String title, String description, String targetUrl,
            String previewImageUrl, int imageUrlLen, String miniProgramAppid, String miniProgramPath,
            int miniProgramType) {
        // miniProgramType is forwarded as a raw int; the javadoc lists 0, 1 and 2 as its values,
        // and no range check is made here.
        MSDKInterfaceNative.WGSendToQQWithMiniApp(qqScene.val(), title, description, targetUrl, previewImageUrl,
                imageUrlLen, miniProgramAppid, miniProgramPath, miniProgramType);
    }

    /**
     * 手Q分享到联系人和qzone
     * 
     * @param qqScene
     * @param title
     *            分享消息标题
     * @param description
     *            分享消息描述
     * @param targetUrl
     *            旧版手Q分享跳转页面，web页面等
     * @param previewImageUrl
     *            分享消息缩略图
     * @param imageUrlLen
     *            未使用，填0
     * @param messageExt
     *            消息透传
     * @param gameTag
     *            分享参数
     */
    @Override
    public void WGSendToQQ(eQQScene qqScene, String title, String description, String targetUrl, String previewImageUrl,
            int imageUrlLen, String messageExt, String gameTag) {
        // The eight arguments keep the order of this method's own parameters, with only qqScene
        // converted.
        MSDKInterfaceNative.WGSendToQQ(qqScene.val(), title, description, targetUrl, previewImageUrl, imageUrlLen,
                messageExt, gameTag);
    }

    /**
     * 分享图片到QQ
     * 
     * @param qqScene
     * @param imagePaths
     */
    @Override
    public void WGSendToQQWithPhoto(eQQScene qqScene, String imagePaths) {
        // This two-argument overload and the five-argument one further down call different native
        // overloads.
        MSDKInterfaceNative.WGSendToQQWithPhoto(qqScene.val(), imagePaths);
    }

    /**
     * 分享图文信息到QQ
     * 
     * @param summary
     *            文本信息
     * @param imagePaths
     *            图片位置
     * @param extraScene
     * @param messageExt
     *            消息透传
     */
    @Override
    public void WGSendToQQWithRichPhoto(String summary, ArrayList<String> imagePaths, String extraScene,
            String messageExt) {
        // The list object is passed to native as is.
        MSDKInterfaceNative.WGSendToQQWithRichPhoto(summary, imagePaths, extraScene, messageExt);
    }

    /**
     * 分享短视频到QQ好友
     * 
     * @param summary
     *            文本信息
     * @param videoPaths
     *            视频位置
     */
    @Override
    public void WGSendToQQWithVideo(String summary, String videoPaths) {
        // summary and videoPaths go to native unchanged.
        MSDKInterfaceNative.WGSendToQQWithVideo(summary, videoPaths);
    }

    /**
     * 分享文本到QQ
     * 
     * @param content
     *            分享的消息文本消息
     * @param extraScene
     * @param messageExt
     *            消息透传
     */
    @Override
    public void WGSendToQQWithText(String content, String extraScene, String messageExt) {
        // Text shares to QQ take no scene enum, unlike the music, photo and Ark variants.
        MSDKInterfaceNative.WGSendToQQWithText(content, extraScene, messageExt);
    }

    @Override
    public void WGSendToQQWithArk(eQQScene qqScene, String title, String description, String targetUrl,
            String previewImageUrl, String jsonString, String messageExt, String gameTag) {
        // jsonString is forwarded untouched; its format is not checked in Java.
        MSDKInterfaceNative.WGSendToQQWithArk(qqScene.val(), title, description, targetUrl, previewImageUrl,
                jsonString, messageExt, gameTag);
    }

    @Override
    public void WGFeedback(String extInfo) {
        // extInfo goes to native as is.
        MSDKInterfaceNative.WGFeedback(extInfo);
    }

    @Override
    public void WGEnableCrashReport(boolean isEable, boolean appRunOnBakcgound) {
    }

    @Override
    public void WGReportEvent(String evtName, String params, boolean isRealTime) {
        // The string-params overload and the HashMap overload below call matching native
        // overloads, so the map is not flattened to a string in Java.
        MSDKInterfaceNative.WGReportEvent(evtName, params, isRealTime);
    }

    @Override
    public void WGReportEvent(String evtName, HashMap<String, String> params, boolean isRealTime) {
        MSDKInterfaceNative.WGReportEvent(evtName, params, isRealTime);
    }

    @Override
    public void WGTestSpeed(ArrayList<String> ipList) {
        // The IP list object is handed to native as is.
        MSDKInterfaceNative.WGTestSpeed(ipList);
    }

    @Override
    public String WGGetChannelId() {
        // Both channel ids are read from native on every call; nothing is cached in this class.
        return MSDKInterfaceNative.WGGetChannelId();
    }

    @Override
    public String WGGetRegisterChannelId() {
        return MSDKInterfaceNative.WGGetRegisterChannelId();
    }

    @Override
    public void WGRefreshWXToken() {
        // Takes no argument and returns nothing; any outcome is not reported through this method.
        MSDKInterfaceNative.WGRefreshWXToken();
    }

    /**
     * 此接口用于判断用户终端是否已经安装某平台
     * 
     * @param platform
     * @return
     */
    @Override
    public boolean WGIsPlatformInstalled(EPlatform platform) {
        // Returns native's answer for the platform int; nothing is cached here.
        return MSDKInterfaceNative.WGIsPlatformInstalled(platform.val());
    }

    /**
     * 此接口用于判断某平台是否支持某功能
     * 
     * @param platform
     * @return
     */
    @Override
    public boolean WGIsPlatformSupportApi(EPlatform platform) {
        // The platform's int is all that reaches native; no api name is passed, unlike
        // WGCheckApiSupport.
        return MSDKInterfaceNative.WGIsPlatformSupportApi(platform.val());
    }

    @Override
    public String WGGetPf(String pfData) {
        // pfData is passed through and the resulting string returned directly.
        return MSDKInterfaceNative.WGGetPf(pfData);
    }

    @Override
    public String WGGetPfKey() {
        return MSDKInterfaceNative.WGGetPfKey();
    }

    @Override
    public boolean WGCheckApiSupport(ApiName apiName) {
        // The ApiName enum is reduced to its int with val(), so apiName must not be null.
        return MSDKInterfaceNative.WGCheckApiSupport(apiName.val());
    }

    @Override
    public void WGLogPlatformSDKVersion() {
        // Goes to the native layer and does not call the Java logPlatformSDKVersion above, whose
        // output is written only during Initialized.
        MSDKInterfaceNative.WGLogPlatformSDKVersion();
    }

    @Override
    public boolean WGSendToQQGameFriend(int shareType, String to_openid, String msgTitle, String msgContent,
            String msgTargetUrl, String msgImageUri, String msgActionText, String gameTag) {
        // The eight-argument overload and the one taking msdkExtInfo call separate native
        // overloads.
        return MSDKInterfaceNative.WGSendToQQGameFriend(shareType, to_openid, msgTitle, msgContent, msgTargetUrl,
                msgImageUri, msgActionText, gameTag);
    }

    @Override
    public boolean WGSendToQQGameFriend(int shareType, String to_openid, String msgTitle, String msgContent,
            String msgTargetUrl, String msgImageUri, String msgActionText, String gameTag, String msdkExtInfo) {
        return MSDKInterfaceNative.WGSendToQQGameFriend(shareType, to_openid, msgTitle, msgContent, msgTargetUrl,
                msgImageUri, msgActionText, gameTag, msdkExtInfo);
    }

    /**
     * 微信分享到好友
     * 
     * @param to_openid
     *            好友openid
     * @param title
     *            标题
     * @param content
     *            内容(500字符内)
     * @param messageExt
     *            消息透传
     * @param mediaTagName
     *            MSDK 统计上报
     * @param thumbMediaId
     *            缩略图id
     * @param msdkExtInfo
     * @return
     */
    @Override
    public boolean WGSendToWXGameFriend(String to_openid, String title, String content, String messageExt,
            String mediaTagName, String thumbMediaId, String msdkExtInfo) {
        // The variant with msdkExtInfo and the six-argument one below map to separate native
        // overloads.
        return MSDKInterfaceNative.WGSendToWXGameFriend(to_openid, title, content, messageExt, mediaTagName,
                thumbMediaId, msdkExtInfo);
    }

    @Override
    public boolean WGSendToWXGameFriend(String to_openid, String title, String content, String messageExt,
            String mediaTagName, String thumbMediaId) {
        return MSDKInterfaceNative.WGSendToWXGameFriend(to_openid, title, content, messageExt, mediaTagName,
                thumbMediaId);
    }

    @Override
    public void WGSendToWXGameLive(int scene, String title, String description, String messageExt,
            HashMap<String, String> exinfo) {
        // scene is a raw int here, not an eWechatScene, and the exinfo map is passed as is.
        MSDKInterfaceNative.WGSendToWXGameLive(scene, title, description, messageExt, exinfo);
    }

    @Override
    public boolean WGQueryQQMyInfo() {
        // The four query methods return native's boolean at once; the queried data itself is not
        // returned by these calls.
        return MSDKInterfaceNative.WGQueryQQMyInfo();
    }

    @Override
    public boolean WGQueryQQGameFriendsInfo() {
        return MSDKInterfaceNative.WGQueryQQGameFriendsInfo();
    }

    @Override
    public void WGQueryUnionID() {
        MSDKInterfaceNative.WGQueryUnionID();
    }

    @Override
    public boolean WGQueryWXMyInfo() {
        return MSDKInterfaceNative.WGQueryWXMyInfo();
    }

    @Override
    public boolean WGQueryWXGameFriendsInfo() {
        return MSDKInterfaceNative.WGQueryWXGameFriendsInfo();
    }

    @Override
    public Vector<NoticeInfo> WGGetNoticeData(String scene) {
        // The Vector is the one native returns; scene is passed unchanged.
        return MSDKInterfaceNative.WGGetNoticeData(scene);
    }

    @Override
    public void WGShowNotice(String scene) {
        MSDKInterfaceNative.WGShowNotice(scene);
    }

    @Override
    public void WGHideScrollNotice() {
        MSDKInterfaceNative.WGHideScrollNotice();
    }

    @Override
    public void WGOpenUrl(String url) {
        // Calls the two-argument native form with the fixed version "v2"; the screen-direction
        // overloads below pass fullScreen false as well.
        MSDKInterfaceNative.WGOpenUrl(url, "v2");
    }

    @Override
    public void WGOpenUrl(String url, String urlArithVersion) {
        MSDKInterfaceNative.WGOpenUrl(url, urlArithVersion);
    }

    @Override
    public void WGOpenUrl(String url, eMSDK_SCREENDIR mode) {
        // Fills in fullScreen false and "v2", so WGOpenUrl(url, mode) matches WGOpenUrl(url, mode,
        // false, "v2").
        MSDKInterfaceNative.WGOpenUrl(url, mode.val(), false, "v2");
    }

    @Override
    public void WGOpenUrl(String url, eMSDK_SCREENDIR mode, String urlArithVersion) {
        MSDKInterfaceNative.WGOpenUrl(url, mode.val(), false, urlArithVersion);
    }

    @Override
    public void WGOpenUrl(String url, eMSDK_SCREENDIR mode, boolean fullScreen, String urlArithVersion) {
        // The only overload that lets the caller set fullScreen.
        MSDKInterfaceNative.WGOpenUrl(url, mode.val(), fullScreen, urlArithVersion);
    }

    @Override
    public void WGSendToWebJs(String extInfo) {
        MSDKInterfaceNative.WGSendToWebJs(extInfo);
    }

    @Override
    public String WGGetEncodeUrl(String url) {
        // Uses "v2" by default, the same default the single-argument WGOpenUrl uses.
        return MSDKInterfaceNative.WGGetEncodeUrl(url, "v2");
    }

    @Override
    public String WGGetEncodeUrl(String url, String urlArithVersion) {
        return MSDKInterfaceNative.WGGetEncodeUrl(url, urlArithVersion);
    }

    @Override
    public boolean WGOpenAmsCenter(String url) {
        return false;
    }

    @Override
    public void WGLoginWithLocalInfo() {
    }

    @Override
    public void WGGetNearbyPersonInfo() {
        // Returns nothing; the result of the lookup is not handed back here.
        MSDKInterfaceNative.WGGetNearbyPersonInfo();
    }

    @Override
    public boolean WGGetLocationInfo() {
        // The location methods return native's boolean directly.
        return MSDKInterfaceNative.WGGetLocationInfo();
    }

    @Override
    public boolean WGCleanLocation() {
        return MSDKInterfaceNative.WGCleanLocation();
    }

    @Override
    public int WGGetPaytokenValidTime() {
        // The valid time is native's int, passed back unchanged.
        return MSDKInterfaceNative.WGGetPaytokenValidTime();
    }

    @Override
    public boolean WGSendMessageToWechatGameCenter(String friendOpenId, String title, String content, MsgBase pInfo,
            BtnBase pButton, String msdkExtInfo) {
        // pInfo and pButton are sent as their toString() forms, with pInfo's message type passed
        // as its own argument, so both objects must be non-null.
        return MSDKInterfaceNative.WGSendMessageToWechatGameCenter(friendOpenId, title, content, pInfo.toString(),
                pInfo.getMsgType(), pButton.toString(), msdkExtInfo);
    }

    @Override
    public void WGStartSaveUpdate(boolean isUseYYB) {
        // isUseYYB is forwarded as given.
        MSDKInterfaceNative.WGStartSaveUpdate(isUseYYB);
    }

    @Override
    public void WGCheckNeedUpdate() {
        MSDKInterfaceNative.WGCheckNeedUpdate();
    }

    @Override
    public int WGCheckYYBInstalled() {
        // Returns native's int as is.
        return MSDKInterfaceNative.WGCheckYYBInstalled();
    }

    @Override
    public String WGGetPlatformAPPVersion(EPlatform platform) {
        // Converts the platform with val() and returns native's version string.
        return MSDKInterfaceNative.WGGetPlatformAPPVersion(platform.val());
    }

    @Override
    public void WGAddGameFriendToQQ(String openid, String nick, String notes) {
        // openid, nick and notes go to native unchanged.
        MSDKInterfaceNative.WGAddGameFriendToQQ(openid, nick, notes);
    }

    @Override
    public void WGOpenWeiXinDeeplink(String params) {
        MSDKInterfaceNative.WGOpenWeiXinDeeplink(params);
    }

    @Override
    public void WGAddCardToWXCardPackage(String cardId, String timestamp, String sign) {
        // cardId, timestamp and sign are forwarded with no check in Java.
        MSDKInterfaceNative.WGAddCardToWXCardPackage(cardId, timestamp, sign);
    }

    // *************************************************public
    // end********************************************************

    // *************************************************player status
    // begin********************************************************

    /**
     * 启动角色状态
     * 
     * @param params
     */
    @Override
    public void WGStartGameStatus(String params) {
        // params is forwarded as is; WGEndGameStatus below adds success and errorCode.
        MSDKInterfaceNative.WGStartGameStatus(params);
    }

    /**
     * 结束状态
     * 
     * @param params
     * @param success
     * @param errorCode
     */
    @Override
    public void WGEndGameStatus(String params, int success, int errorCode) {
        // success is an int, not a boolean, and is passed to native with errorCode unchanged.
        MSDKInterfaceNative.WGEndGameStatus(params, success, errorCode);
    }

    @Override
    public void WGCreateWXGroup(String unionID, String chatRoomName, String chatRoomNickName) {
        // The WeChat group methods pass their strings to native as given.
        MSDKInterfaceNative.WGCreateWXGroup(unionID, chatRoomName, chatRoomNickName);
    }

    @Override
    public void WGJoinWXGroup(String unionID, String chatRoomNickName) {
        MSDKInterfaceNative.WGJoinWXGroup(unionID, chatRoomNickName);
    }

    @Override
    public void WGQueryWXGroupInfo(String unionID, String openIdList) {
        MSDKInterfaceNative.WGQueryWXGroupInfo(unionID, openIdList);
    }

    @Override
    public void WGUnbindWeiXinGroup(String unionID) {
        MSDKInterfaceNative.WGUnbindWeiXinGroup(unionID);
    }

    @Override
    public void WGQueryWXGroupStatus(String unionID, eStatusType statusType) {
        // statusType is reduced to its int with val().
        MSDKInterfaceNative.WGQueryWXGroupStatus(unionID, statusType.val());
    }

    @Override
    public void WGSendToWXGroup(int msgType, int subType, String unionID, String title, String content,
            String messageExt, String mediaTagName, String imgUrl, String msdkExtInfo) {
        // msgType and subType are raw ints, forwarded in the same order as this method's
        // parameters.
        MSDKInterfaceNative.WGSendToWXGroup(msgType, subType, unionID, title, content, messageExt, mediaTagName,
                imgUrl, msdkExtInfo);
    }

    // *************************************************player status
    // end********************************************************

    // *************************************************push
    // begin********************************************************

    /**
     * 设置推送本地通知（用于xg本地通知）
     * 
     * @param local_message
     */
    @Override
    public long WGAddLocalNotification(LocalMessage local_message) {
        // The long returned by native is passed back to the caller unchanged.
        return MSDKInterfaceNative.WGAddLocalNotification(local_message);
    }

    /**
     * 清除推送本地通知（用于xg本地通知）
     * 
     */
    @Override
    public void WGClearLocalNotifications() {
        // No argument; clearing is left to native.
        MSDKInterfaceNative.WGClearLocalNotifications();
    }

    /**
     * 
     * 为设备设置标签。 标签可以作为推送用户的条件，仅当用户设备被打上对应的标签后，用户才会收到通知。
     * 
     * @param tag
     *            标签名
     * 
     */
    @Override
    public void WGSetPushTag(String tag) {
        // The tag string goes to native unchanged; tag rules in the javadoc are not applied in
        // Java.
        MSDKInterfaceNative.WGSetPushTag(tag);

    }

    /**
     * 删除一个指定的标签。如果该标签没有被设备绑定，则不产生作用；否则，将设备的标签去掉。
     * 
     * @param tag
     *            标签名
     * 
     */
    @Override
    public void WGDeletePushTag(String tag) {
        // Deletes by tag name through native.
        MSDKInterfaceNative.WGDeletePushTag(tag);
    }

    /**
     * 为 某个帐户账号 设置标签， 这样，便可以给某个帐号发一条推送。其目的也是为了区分用户，然后推送特定内容给用户
     * 
     * @param account
     *            帐号名
     * 
     */
    @Override
    public void WGSetPushAccount(String account) {
        // account is forwarded as is; WGDeletePushAccount below removes it the same way.
        MSDKInterfaceNative.WGSetPushAccount(account);
    }

    /**
     * 将某个帐号从本设备上解绑。解除后，对该帐号的推送，设备将不再收到。
     * 
     * @param account
     *            帐号名
     * 
     */
    @Override
    public void WGDeletePushAccount(String account) {
        MSDKInterfaceNative.WGDeletePushAccount(account);
    }

    /**
     * 将令牌从服务器中反注册，使设备不再接收推送。
     */
    @Override
    public void WGUnregisterPush() {
        // Unregistering goes through native, while MSDKPushUtil.UninitPush is called from
        // onDestory instead.
        MSDKInterfaceNative.WGUnregisterPush();
    }

    // *************************************************push
    // end********************************************************

    // *************************************************bugly
    // begin********************************************************

    @Override
    public void WGBuglyLog(eBuglyLogLevel level, String content) {
        // The log level enum becomes its int with val(), so level must not be null.
        MSDKInterfaceNative.WGBuglyLog(level.val(), content);
    }

    @Override
    public void WGCloseCrashReport() {
        // Takes no argument and forwards the call to native.
        MSDKInterfaceNative.WGCloseCrashReport();
    }

    // *************************************************bugly
    // end********************************************************

    // ********************************************************认证
    // begin********************************************************

    @Override
    public void WGRealNameAuth(RealNameAuthInfo realNameAuthInfo) {
        // The RealNameAuthInfo object is handed to native as is.
        MSDKInterfaceNative.WGRealNameAuth(realNameAuthInfo);
    }

    // ********************************************************认证
    // end********************************************************

    @Override
    public void WGShareToWXGameline(byte[] imgData, String messageExt) {

        // The length is taken from the array itself, so a 2048-byte imgData is sent with length
        // 2048; a null array only logs a warning and nothing is sent.
        if (imgData != null) {
            MSDKInterfaceNative.WGShareToWXGameline(imgData, imgData.length, messageExt);
        } else {
            MLog.w("img data is null");
        }

    }

    @Override
    public void WGSendToWeixinWithVideo(eWechatScene nScene, String videoTitle, String videoDescription,
            String filePath, String mediaTagName, String mediaAction, String mediaExt) {
        // Only nScene is converted; the other strings go through in order.
        MSDKInterfaceNative.WGSendToWeixinWithVideo(nScene.val(), videoTitle, videoDescription, filePath, mediaTagName,
                mediaAction, mediaExt);
    }

    @Override
    public void WGSendToQQWithPhoto(eQQScene qqScene, String imageUrls, String extraScene, String messageExt,
            String gameTag) {
        // Five-argument form of WGSendToQQWithPhoto; the names imageUrls here and imagePaths above
        // differ but both are plain strings.
        MSDKInterfaceNative.WGSendToQQWithPhoto(qqScene.val(), imageUrls, extraScene, messageExt, gameTag);
    }

    @Override
    public void WGSendToWXWithMiniApp(int scene, String title, String desc, byte[] bmp, int lens, String webpageUrl,
            String userName, String path, boolean withShareTicket, String messageExt, String messageAction,
            String mediaTagName, int miniprogramType, String userOpenId) {
        // All fourteen arguments go to native in the order of this method's parameters; scene is a
        // raw int here, not an eWechatScene.
        MSDKInterfaceNative.WGSendToWXWithMiniApp(scene, title, desc, bmp, lens, webpageUrl, userName, path,
                withShareTicket, messageExt, messageAction, mediaTagName, miniprogramType, userOpenId);
    }

    @Override
    public void WGLaunchMiniApp(String userName, String path, int miniprogramType) {
        // miniprogramType is forwarded as a raw int.
        MSDKInterfaceNative.WGLaunchMiniApp(userName, path, miniprogramType);
    }

    @Override
    public void WGSendToWXWithOpenBusinessView(String businessType, String query, String extInfo,
            String extData) {
        // The four strings reach native unchanged.
        MSDKInterfaceNative.WGSendToWXWithOpenBusinessView(businessType, query, extInfo, extData);
    }

    // *************************************************QQGroupV2
    // begin********************************************************

    @Override
    public void WGCreateQQGroupV2(GameGuild info) {
        MLog.i("WGCreateQQGroupV2");
        // Every QQGroupV2 call goes through the one native WGQQGroupV2, with the operation named
        // by its first string argument; here groupId and groupName are passed as "" and type as 0.
        MSDKInterfaceNative.WGQQGroupV2("WGCreateQQGroupV2", info, "", "", 0);
    }

    @Override
    public void WGQueryQQGroupInfoV2(String groupId) {
        // Passes null for the GameGuild and only groupId; unlike its neighbours it writes no log
        // line first.
        MSDKInterfaceNative.WGQQGroupV2("WGQueryQQGroupInfoV2", null, groupId, "", 0);
    }

    @Override
    public void WGJoinQQGroupV2(GameGuild info, String groupId) {
        MLog.i("WGJoinQQGroupV2");
        // Passes both the guild info and groupId, with "" for groupName and 0 for type.
        MSDKInterfaceNative.WGQQGroupV2("WGJoinQQGroupV2", info, groupId, "", 0);
    }

    @Override
    public void WGUnbindQQGroupV2(GameGuild info) {
        MLog.i("WGUnbindQQGroupV2");
        // Same argument shape as create: info plus "" and 0.
        MSDKInterfaceNative.WGQQGroupV2("WGUnbindQQGroupV2", info, "", "", 0);
    }

    @Override
    public void WGBindExistQQGroupV2(GameGuild info, String groupId, String groupName) {
        MLog.i("WGBindExistQQGroupV2");
        // The only QQGroupV2 call that fills groupName.
        MSDKInterfaceNative.WGQQGroupV2("WGBindExistQQGroupV2", info, groupId, groupName, 0);
    }

    @Override
    public void WGGetQQGroupCodeV2(GameGuild info) {
        MLog.i("WGGetQQGroupCodeV2");
        // Same argument shape as create and unbind.
        MSDKInterfaceNative.WGQQGroupV2("WGGetQQGroupCodeV2", info, "", "", 0);
    }

    @Override
    public void WGQueryBindGuildV2(String groupId, int type) {
        MLog.i("WGQueryBindGuildV2");
        // The only QQGroupV2 call that passes a non-zero type from the caller; info is null.
        MSDKInterfaceNative.WGQQGroupV2("WGQueryBindGuildV2", null, groupId, "", type);
    }

    @Override
    public void WGGetQQGroupListV2() {
        MLog.i("WGGetQQGroupListV2");
        // Sends only the operation name, with null info, "" strings and 0.
        MSDKInterfaceNative.WGQQGroupV2("WGGetQQGroupListV2", null, "", "", 0);
    }

    @Override
    public void WGRemindGuildLeaderV2(GameGuild info) {
        MLog.i("WGRemindGuildLeaderV2");
        // Same shape as create: only info is filled.
        MSDKInterfaceNative.WGQQGroupV2("WGRemindGuildLeaderV2", info, "", "", 0);
    }

    @Override
    public void WGCheckHotfix(String extinfo) {
        MLog.i("WGCheckHotfix");
        // extinfo is forwarded unchanged after the log line.
        MSDKInterfaceNative.WGCheckHotfix(extinfo);
    }

    @Override
    public int WGGetSoVersion() {
        MLog.i("WGGetSoVersion");
        // Returns native's int directly.
        return MSDKInterfaceNative.WGGetSoVersion();
    }

    @Override
    public void WGOpenFullScreenWebViewWithJson(String jsonUrl) {
        MLog.i("WGOpenFullScreenWebViewWithJson");
        // jsonUrl goes to native as given.
        MSDKInterfaceNative.WGOpenFullScreenWebViewWithJson(jsonUrl);
    }

    @Override
    public void WGReportPrajna(String extinfo) {
        MLog.i("WGReportPrajna");
        // extinfo is forwarded as is.
        MSDKInterfaceNative.WGReportPrajna(extinfo);
    }

    @Override
    public void WGOpenEmbeddedWebView(String url) {
        // The embedded web view calls go straight to EmWebApi, not native, and rely on the init
        // done in Initialized.
        EmWebApi.getInstance().openWeb(url);
    }

    @Override
    public void WGOpenEmbeddedWebView(String charset, byte[] data) {
        // charset and raw bytes are passed to EmWebApi as they are; no decoding is done here.
        EmWebApi.getInstance().openWebWithData(charset, data);
    }

    @Override
    public void WGCloseEmbeddedWebView() {
        // Closing is left to EmWebApi; onDestory also calls EmWebApi's onDestroy.
        EmWebApi.getInstance().closeWeb();
    }

    @Override
    public void WGCallToEmbeddedWebView(String content) {
        // content goes to the page through EmWebApi.sendToWebJs, while WGSendToWebJs above goes
        // through native.
        EmWebApi.getInstance().sendToWebJs(content);
    }

    @Override
    public void WGSetEmbeddedWebViewBackground(byte[] data) {
        // Background bytes are handed to EmWebApi unchanged.
        EmWebApi.getInstance().setWebViewBackground(data);
    }

    // *************************************************QQGroupV2
    // end********************************************************

    // *************************************************Statistics
    // begin********************************************************

    @Override
    public void WGReportException(eExceptionType type, String name, String detail, String exceptionStack,
            HashMap<String, String> param) {
        // type is converted with val(); the param map is passed as is.
        MSDKInterfaceNative.WGReportException(type.val(), name, detail, exceptionStack, param);
    }

    // *************************************************qcloud compliance
    // begin********************************************************
    @Override
    public void WGGetCountryFromIP() {
        // Takes no argument and forwards the call to native.
        MSDKInterfaceNative.WGGetCountryFromIP();
    }
    // *************************************************qcloud compliance
    // end********************************************************

    @Override
    public void WGOpenAmsCenter(String gameName, String actChannelId, String zoneId, String platformId,
            String partitionId, String roleId, String extra, eMSDK_SCREENDIR mode) {
        // This eight-argument form forwards to native with mode converted by val().
        MSDKInterfaceNative.WGOpenAmsCenter(gameName, actChannelId, zoneId, platformId, partitionId, roleId, extra,
                mode.val());
    }

    @Override
    public void WGSetCouldCollectSensitiveInfo(boolean isCanCollect) {
        // The flag goes to native unchanged.
        MSDKInterfaceNative.WGSetCouldCollectSensitiveInfo(isCanCollect);
    }

    @Override
    public void WGSetSensitiveInfo(String sensitiveInfo) {
        // sensitiveInfo is forwarded as a single string.
        MSDKInterfaceNative.WGSetSensitiveInfo(sensitiveInfo);
    }

} // end of MSDKInterfaceImpl
