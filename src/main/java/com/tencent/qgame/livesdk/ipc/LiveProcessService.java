/*
 * Runs in the broadcast process as a bound service that takes Messenger requests from a client
 * process and pushes broadcast events back to it. onCreate starts a foreground-priority
 * HandlerThread, and onBind returns a Messenger over its IncomingHandler, so incoming messages are
 * handled one at a time on that worker thread. Request messages carry a "cmd" string and usually a
 * "request" Bundle, and are dispatched to BridgeManager, LiveBroadcastManager, BrowserManager and
 * LiveManager. The service registers itself as the listener for status, error, danmaku, share,
 * webview, push and audio callbacks. Each callback packs a Bundle with
 * LiveProcessManager.buildIPCPushPacket and sends it to the client Messenger stored in mClient.
 * Death of that client's binder kills this process.
 */
package com.tencent.qgame.livesdk.ipc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.bridge.IDanmakuListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.qgame.livesdk.widget.WidgetManager;

import java.nio.ByteBuffer;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 接收客户端进程的IPC请求，并向客户端推送直播相关事件
 */
public class LiveProcessService extends Service implements ErrorCodeListener,
        OnLiveStatusChangedListener,
        IPCApolloEvent,
        IDanmakuListener,
        IPCPushListener,
        IPCShareListener,
        IPCWebViewStatusListener {
    /**
     * Also used as the id and name of the notification channel created in onStartCommand.
     */
    private static final String TAG = LiveProcessService.class.getSimpleName();

    /**
     * Singleton taken in onCreate; most request commands are delegated to it.
     */
    private BridgeManager mBridgeManager;

    //通信Handler
    private IncomingHandler mWorkerHandler;
    /**
     * Owns the looper that IncomingHandler runs on; that looper is quit in onDestroy.
     */
    private HandlerThread mWorkerThread;
    /**
     * Wraps mWorkerHandler; its binder is what onBind hands to clients, so it must be built in
     * onCreate, which runs before onBind.
     */
    private Messenger mMessenger;

    //PushMsg
    private Messenger mClient = null;

    /**
     * Holds the single RxBus StartLiveEvent subscription added by initStartLiveListener; cleared
     * in onDestroy.
     */
    private CompositeSubscription startLiveSubscriber = new CompositeSubscription();//开播监听
    private CompositeSubscription endLiveSubscriber = new CompositeSubscription();//结束播监听

    /**
     * Becomes true only after linkToDeath succeeds; while it is false, every message that carries
     * a replyTo overwrites mClient and retries the death link.
     */
    private volatile boolean isRegisteClientBind = false;//是否已监听客户端Binder死亡
    /**
     * Keeps initStartLiveListener from subscribing more than once, even when "webviewOpenLive"
     * arrives repeatedly.
     */
    private volatile boolean isStartLiveRegiste = false;
    /**
     * Same once-only guard for initEndLiveEvent.
     */
    private volatile boolean isEndLiveRegiste = false;

    /**
     * The worker handler has to exist before the Messenger that wraps it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Foreground thread priority keeps IPC handling responsive while encoding and streaming
        // compete for CPU.
        mWorkerThread = new HandlerThread("MessengerServiceWorkerThread", android.os.Process.THREAD_PRIORITY_FOREGROUND);
        mWorkerThread.start();
        mWorkerHandler = new IncomingHandler(mWorkerThread.getLooper());
        mMessenger = new Messenger(mWorkerHandler);

        mBridgeManager = BridgeManager.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground with id -1 keeps this process at foreground priority while a broadcast
        // runs; id must be nonzero, so 0 would not work here. The notification needs a small icon,
        // and from API 26 a channel.
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating it again with the same id on each
        // start reuses the existing channel, and IMPORTANCE_MIN keeps it as quiet as possible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, TAG);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(-1, builder.setSmallIcon(getApplicationInfo().icon).build());
        // Returns the default restart mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stops the worker looper, which drops any messages still queued, then leaves foreground state
     * and forgets the client so later pushes become no-ops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWorkerHandler != null){
           // Quitting the looper ends the HandlerThread's run loop, so the thread finishes.
           mWorkerHandler.getLooper().quit();
            mWorkerHandler = null;
        }
        if (mWorkerThread != null){
            mWorkerThread = null;
        }

        stopForeground(true);
        mClient = null;
        mMessenger = null;

        // Unsubscribes both RxBus subscriptions so start and end events stop reaching this
        // instance after it is destroyed.
        startLiveSubscriber.clear();
        endLiveSubscriber.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients send Messages to this binder, and they are processed on mWorkerThread by
        // IncomingHandler.
        return mMessenger.getBinder();
    }

    /**
     * Sends rspData to the client as a message with what 4; does nothing when no client is
     * registered, and a failed send (for example to a dead client) is only logged.
     */
    public void onRspToClient(Bundle rspData) {
        if (mClient != null) {
            try {
                // 4: 响应消息
                Message respMsg = Message.obtain(null, 4);
                respMsg.setData(rspData);
                mClient.send(respMsg);
            } catch (Exception e) {
                LiveLog.d(TAG, "onRespToClient " + e.getMessage());
            }
        }
    }

    /**
     * Every push callback in this service ends here: the packet goes out as what 5 to mClient, is
     * dropped silently when there is no client, and send errors are logged and swallowed.
     */
    public void onPushMsgToClient(Bundle pushMsg) {
        if (mClient != null) {
            try {
                // 5: 推送消息
                Message respMsg = Message.obtain(null, 5);
                respMsg.setData(pushMsg);
                mClient.send(respMsg);
            } catch (Exception e) {
                LiveLog.d(TAG, "onPushMsgToClient " + e.getMessage());
            }
        }
    }

    /**
     * Runs on mWorkerThread's looper, so all commands below are executed serially in the order the
     * client sent them.
     */
    private class IncomingHandler extends Handler {

        /**
         * When the client's process dies, records process info with LiveMonitor using code 1 and
         * then kills this process, so the broadcast process never outlives its client.
         */
        private IBinder.DeathRecipient mClientDeathListener = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                LiveLog.d(TAG, "Client is Died");
                LiveMonitor.getInstance().saveProcessInfo(getBaseContext(), 1);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };

        public IncomingHandler(Looper looper) {
            super(looper);
        }

        /**
         * Does nothing for a null binder and leaves the flag as it was; on failure the flag stays
         * false, so the next message with a replyTo tries to link again.
         */
        private void linkToDeath(IBinder client) {
            if (client != null) {
                try {
                    // Flags 0 is the only value the Binder API defines for linkToDeath.
                    client.linkToDeath(mClientDeathListener, 0);
                    isRegisteClientBind = true;
                } catch (RemoteException e) {
                    LiveLog.d(TAG, "service link to death error:"+e.toString());
                    isRegisteClientBind = false;
                } catch (Exception e) {
                    LiveLog.d(TAG, "service link to death error:"+e.toString());
                    isRegisteClientBind = false;
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // Runs before the switch, so even a request (what 3) sent without a prior register
                // message sets the push target and death link, as long as it carries a replyTo.
                if (!isRegisteClientBind && msg != null && msg.replyTo != null) {
                    mClient = msg.replyTo;
                    try{
                        // Linking uses a local copy of the field.
                        Messenger tempClient = mClient;
                        if (tempClient != null) {
                            linkToDeath(tempClient.getBinder());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                switch (msg.what) {
                    // Register: replaces mClient with replyTo, which may be null. In process type
                    // 2 the service also becomes BridgeManager's IPCPushListener, so start, end
                    // and pause pushes reach the client.
                    case 1: { // 注册客户端
                        mClient = msg.replyTo;
                        if (LiveProcessManager.getInstance().getProcessType() == 2) {
                            BridgeManager.getInstance().setPushListener(LiveProcessService.this);
                        }
                        break;
                    }

                    // Unregister: later pushes and responses are dropped, but the death link
                    // stays, so client death still kills this process.
                    case 2: { // 反注册客户端
                        mClient = null;
                        break;
                    }

                    case 3: { // 请求
                        Bundle reqbundle = msg.getData();
                        if (reqbundle != null) {
                            String cmd;
                            try {
                                // Reading from a Bundle received over IPC can throw while it is
                                // unparcelled; in that case the whole request is ignored by
                                // leaving the switch.
                                cmd = reqbundle.getString("cmd");
                            } catch (Exception e) {
                                LiveLog.d(TAG, "cmd " + e.getMessage());
                                break;
                            }
                            LiveLog.d(TAG, cmd);
                            if (cmd.equals("setup")) {
                                Bundle bundle = reqbundle.getBundle("request");
                                if (bundle != null) {
                                    // Missing captureType defaults to 3.
                                    int type = bundle.getInt("captureType", 3);
                                    // If any of the three audio capture bits is set, the service
                                    // becomes LiveManager's IPCApolloEvent, so the audio setup,
                                    // start, stop and reset callbacks are pushed to the client.
                                    if ((type & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0
                                            || (type & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0
                                            || (type & MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE) != 0) {
                                        LiveManager.getInstance().setIPCApolloEvent(LiveProcessService.this);
                                    }

                                    // Missing keys fall back to defaults: empty game and wns ids,
                                    // zero screen size, capture type 3, 44100 sample-rate type and
                                    // environment 0.
                                    mBridgeManager.init(getBaseContext(),
                                            bundle.getString("gameId", ""),
                                            bundle.getString("wnsId", ""),
                                            bundle.getInt("screenWidth", 0),
                                            bundle.getInt("screenHeight", 0),
                                            bundle.getInt("captureType", 3),
                                            bundle.getInt("sampleRateInHz", LiveBroadcastManager.SAMPLE_RATE_TYPE_44100),
                                            bundle.getInt("environment", 0),
                                            false);
                                    // setup is called right after init, with no argument, in the
                                    // same request.
                                    mBridgeManager.setup(null);
                                } else {
                                    // Without a "request" Bundle nothing is initialised; the
                                    // problem is only logged.
                                    LiveLog.d(TAG, "please init setup");
                                }
                            } else if (cmd.equals("initPrivacyMode")) {
                                Bundle bundle = reqbundle.getBundle("request");
                                if (bundle != null) {
                                    String privacyUri = bundle.getString("privacyUri","");
                                    String privacyNotice = bundle.getString("privacyNotice","");
                                    // Privacy mode is initialised only with a non-empty uri; the
                                    // notice may be empty.
                                    if (!TextUtils.isEmpty(privacyUri)){
                                        mBridgeManager.initPrivacyMode(privacyUri, privacyNotice);
                                    }
                                }
                            } else if (cmd.equals("tearDown")) {
                                // Kills this process at once: no response is sent and onDestroy
                                // does not run.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } else if (cmd.equals("sendBigData")) {
                                // The audio payload travels in msg.obj rather than in the data
                                // Bundle; across processes a Messenger can only carry a Parcelable
                                // there, and Bundle is one.
                                if (msg.obj != null && msg.obj instanceof Bundle) {
                                    Bundle bundle = (Bundle) msg.obj;
                                    if (bundle != null && bundle.getByteArray("bigData") != null) {
                                        // ByteBuffer.wrap shares the received array without
                                        // copying it.
                                        LiveManager.getInstance().sendAudioData(ByteBuffer.wrap(bundle.getByteArray("bigData")));
                                    }
                                }
                            } else if (cmd.equals("reset")) {
                                mBridgeManager.reset();
                            } else if (cmd.equals("startLive")) {
                                Bundle bundle = reqbundle.getBundle("request");
                                if (bundle != null) {
                                    // Missing title and description become empty strings.
                                    String title = bundle.getString("title", "");
                                    String description = bundle.getString("description", "");
                                    mBridgeManager.startLiveBroadcast(getBaseContext(), title, description);
                                }
                            } else if (cmd.equals("endLive")) {
                                mBridgeManager.stopLiveBroadcast();
                            }else if (cmd.equals("pauseLive")){
                                Bundle bundle = reqbundle.getBundle("request");
                                // The pause is skipped only when isNeedJudge is true, the process
                                // type is 1 and BridgeManager reports its activity started. For
                                // example, isNeedJudge true with process type 2 still pauses with
                                // (false, 2).
                                if (bundle != null && bundle.getBoolean("isNeedJudge") &&
                                        LiveProcessManager.getInstance().getProcessType() == 1 &&
                                        BridgeManager.getInstance().isActivityStart()){
                                    LiveLog.d(TAG, "Webview is start, do not pause");
                                    // This break leaves the switch, so the pause below is never
                                    // reached.
                                    break;
                                }
                                mBridgeManager.pauseLiveBroadcast(false, 2);
                            }else if (cmd.equals("resumeLive")){
                                mBridgeManager.resumeLiveBroadcast();
                            } else if (cmd.equals("frameUpdate")) {
                                mBridgeManager.frameUpdated();
                            } else if (cmd.equals("updateUserAccount")) {
                                Bundle bundle = reqbundle.getBundle("request");
                                if (bundle != null) {
                                    mBridgeManager.updateUserAccount(
                                            bundle.getInt("loginType"),
                                            bundle.getString("appId"),
                                            bundle.getString("openId"),
                                            bundle.getString("accessToken"));
                                }
                            } else if (cmd.equals("setLiveStatusChangedListener")) {
                                // From here on, LiveBroadcastManager reports status changes to
                                // onLiveStatusChanged, which forwards them to the client.
                                LiveBroadcastManager.instance().setLiveStatusChangedListener(LiveProcessService.this);
                            } else if (cmd.equals("setErrorCodeListener")) {
                                // Errors then arrive at onResult and are pushed as
                                // "push_errorCodeChanged".
                                LiveBroadcastManager.instance().setErrorCodeListener(LiveProcessService.this);
                            } else if (cmd.equals("CommentReceiveListener")) {
                                // The comment receive listener is cleared and danmaku loads are
                                // routed to onDanmakuLoaded, which pushes them to the client.
                                LiveBroadcastManager.instance().setCommentReceiveListener(null);
                                LiveBroadcastManager.instance().setmDanmakuLoadListener(LiveProcessService.this);
                            } else if (cmd.equals("setShareListener")){
                                LiveBroadcastManager.instance().setIpcShareListener(LiveProcessService.this);
                            } else if (cmd.equals("shareLiveBroadcast")){
                                mBridgeManager.shareLiveBroadcast();
                            } else  if (cmd.equals("webviewStatusChanged")){
                                // BrowserManager then reports webview status to
                                // onWebViewStatusChanged.
                                BrowserManager.getInstance().setIpcWebViewStatusListener(LiveProcessService.this);
                            } else if (cmd.equals("showCamera")) {
                                mBridgeManager.showCamera();
                            } else if (cmd.equals("hideCamera")) {
                                mBridgeManager.hideCamera();
                            } else if (cmd.equals("showDanmaku")) {
                                mBridgeManager.showDanmaku();
                            } else if (cmd.equals("hideDanmaku")) {
                                mBridgeManager.hideDanmaku();
                            }else if (cmd.equals("setDanmakuEnable")){
                                Bundle bundle = reqbundle.getBundle("request");
                                if (bundle != null){
                                    // A missing key reads as false; the widget is created only
                                    // when enabling, and disabling does not destroy it here.
                                    boolean isEnable = bundle.getBoolean("danmakuEnable");
                                    mBridgeManager.setDanmakuEnabled(isEnable);
                                    LiveLog.d(TAG, "isEnable="+isEnable);
                                    if (isEnable){
                                        mBridgeManager.createLiveWidget();
                                    }
                                }
                            }else if (cmd.equals("setEnvironmentType")) {
                                Bundle bundle = reqbundle.getBundle("request");
                                if (bundle != null) {
                                    // A missing environmentType reads as 0.
                                    mBridgeManager.setEnvironmentType(bundle.getInt("environmentType"));
                                }
                            }else if (cmd.equals("doOnCreate")){
                                // These five commands forward webview lifecycle events, one for
                                // one, to BrowserManager.
                                BrowserManager.getInstance().doOnCreate();
                            }else if (cmd.equals("doOnResume")){
                                BrowserManager.getInstance().doOnResume();
                            }else if (cmd.equals("doOnPause")){
                                BrowserManager.getInstance().doOnPause();
                            }else if (cmd.equals("doOnDestroy")){
                                BrowserManager.getInstance().doOnDestroy();
                            }else if (cmd.equals("doOnBackPressed")){
                                BrowserManager.getInstance().doOnBackPressed();
                            }else if (cmd.equals("setShareInfo")){
                                Bundle bundle = reqbundle.getBundle("request");
                                if (bundle != null){
                                    // Any share field missing from the request is passed as null.
                                    ShareContent shareContent = new ShareContent(
                                            bundle.getString("shareTitle"),
                                            bundle.getString("shareDescription"),
                                            bundle.getString("shareTargetUrl"),
                                            bundle.getString("shareImageUrl")
                                    );
                                    LiveBroadcastManager.instance().shareLiveBroadcast(shareContent);
                                }

                            }else if (cmd.equals("webviewOpenLive")){
                                Bundle bundle = reqbundle.getBundle("request");
                                if (bundle != null){
                                    //开始监听开播、结束播事件(只注册一次)
                                    initStartLiveListener();
                                    initEndLiveEvent();
                                    // Title and description default to empty strings when absent.
                                    BridgeManager.getInstance().openLiveFromWebview(bundle.getString("title", ""), bundle.getString("description", ""));
                                }
                            }else if (cmd.equals("webviewStopLive")){
                                // This goes straight to LiveBroadcastManager, while "endLive" goes
                                // through BridgeManager.
                                LiveBroadcastManager.instance().stopLiveBroadcast();
                            }else if (cmd.equals("webviewLiveStatus")){
                                // The answer is pushed as a "push_webviewLiveStatus" packet rather
                                // than sent as a what 4 response; pid is empty when there is no
                                // current live info.
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isLive", LiveBroadcastManager.instance().isLive());
                                bundle.putString("pid", LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "");
                                onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_webviewLiveStatus", bundle));
                            }else if (cmd.equals("responseWebviewLiveStatus")){
                                // The client's answer to a status query is handed to
                                // BridgeManager's ILiveStatus listener; it is dropped when no
                                // listener is set or the request Bundle is missing.
                                BridgeManager.ILiveStatus listener = BridgeManager.getInstance().getLiveStatusListener();
                                if (listener != null){
                                    Bundle bundle = reqbundle.getBundle("request");
                                    if (bundle != null){
                                        listener.onLiveStatus(bundle.getBoolean("isLive"), bundle.getString("pid"));
                                    }
                                }
                            }
                        }
                        // An unknown cmd falls through every branch and is ignored.
                        break;
                    }

                    default:
                        // Other what values go to Handler's default handling, which does nothing.
                        super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Subscribes once to StartLiveEvent on RxBus; only events typed "start_live_event" are pushed
     * via onPushStartLive, and other types are just logged.
     */
    private void initStartLiveListener(){
        if (!isStartLiveRegiste){
            isStartLiveRegiste = true;
            startLiveSubscriber.add(RxBus.getInstance().toObservable(StartLiveEvent.class)
                            .subscribe(new Action1<StartLiveEvent>() {
                                @Override
                                public void call(StartLiveEvent startLiveEvent) {
                                    String event = startLiveEvent.getType();
                                    LiveLog.i(TAG, "event=", event);
                                    if ("start_live_event".equals(event)) {
                                        onPushStartLive(startLiveEvent.getErrorCode(), startLiveEvent.getErrorMsg());
                                    }
                                }
                            })
            );
        }
    }

    /**
     * Subscribes once to EndLiveEvent; only "end_live_event" events are pushed, with their pid,
     * via onPushEndlLive.
     */
    private void initEndLiveEvent(){
        if (!isEndLiveRegiste){
            isEndLiveRegiste = true;
            endLiveSubscriber.add(RxBus.getInstance().toObservable(EndLiveEvent.class)
                            .subscribe(new Action1<EndLiveEvent>() {
                                @Override
                                public void call(EndLiveEvent endLiveEvent) {
                                    String event = endLiveEvent.getType();
                                    LiveLog.i(TAG, "event=", event);
                                    if ("end_live_event".equals(event)) {
                                        onPushEndlLive(endLiveEvent.getErrorCode(), endLiveEvent.getErrorMsg(), endLiveEvent.getPid());
                                    }
                                }
                            }));
        }
    }

    @Override
    public void onResult(int errorCode, String errorMessage) {
        LiveLog.d(TAG, "errorCode=", errorCode, "errorMessage", errorMessage);
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage);
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_errorCodeChanged", bundle));
    }

    /**
     * @param status OnLiveStatusChangedListener LiveState
     */
    @Override
    public void onLiveStatusChanged(int status) {
        LiveLog.d(TAG, "onLiveStatusChanged=", status);
        handleLiveWidget(status);
        Bundle bundle = new Bundle();
        bundle.putInt("liveState", status);
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_liveStateChanged", bundle));
    }

    /**
     * States 8 and 9 hide the camera and, if danmaku is enabled, destroy the widget. State 4 shows
     * the widget only when danmaku is enabled, a widget exists, its program id is empty and a
     * broadcast is live. Example: state 4, danmaku on, widget with empty id, isLive true, pid "p1"
     * gives a widget initialised with "p1" and shown.
     */
    private void handleLiveWidget(int liveState){
        boolean mIsDanmakuEnabled = LiveBroadcastManager.instance().getDanmakuEnabled();
        LiveLog.d(TAG, "mIsDanmakuEnabled=",mIsDanmakuEnabled);
        // 8、9: 直播连接关闭或失败
        if (liveState == 8 || liveState == 9) {
            LiveBroadcastManager.instance().hideCamera();
            if (mIsDanmakuEnabled) {
                LiveLog.d(TAG, "destroy Widget");
                WidgetManager.getInstance().destroyWidget();
            }
        }

        // 4: 直播连接开始
        if (liveState == 4 && mIsDanmakuEnabled
                && WidgetManager.getInstance().getWidget() != null
                && Checker.isEmpty(WidgetManager.getInstance().getWidget().getProgramId())){
            boolean isLive = LiveBroadcastManager.instance().isLive();
            // With no current live info the pid is "", which still passes the null check below.
            String pid = LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "";
            if (isLive && pid != null) {
                Intent intent = new Intent();
                intent.putExtra("KeyProgramId", pid);
                WidgetManager.getInstance().initWidget(intent);
                // Danmaku loads go to the widget from now on instead of this service, so
                // "push_danmakuOnLoaded" stops after the widget is shown.
                LiveBroadcastManager.instance().setmDanmakuLoadListener(WidgetManager.getInstance().getWidget());
                LiveLog.d(TAG, "show Widget");
                WidgetManager.getInstance().showWidget();
            }
        }
    }

    @Override
    public void onDanmakuLoaded(String pid, long beginTs, VideoLatestDanmakus vld) {
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putLong("scenes", beginTs);
        bundle.putSerializable("danmaku", vld);
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_danmakuOnLoaded", bundle));
    }

    @Override
    public void share(ShareContent shareContent) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("share", shareContent);
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_shareInfo", bundle));
    }

    @Override
    public void onWebViewStatusChanged(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("webviewStatus",status);
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_webviewStatusChanged", bundle));
    }

    /**
     * Push start_live_event
     */
    @Override
    public void onPushStartLive(int errorCode, String errorMsg) {
        LiveLog.d(TAG, "onPushStartLive...code=", errorCode, "msg", errorMsg);
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMsg);
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_startLiveInfo", bundle));
    }

    @Override
    public void onPushEndlLive(int code, String msg, String pid) {
        LiveLog.d(TAG, "onPushEndlLive...code=", code, "msg=", msg, "pid=", pid);
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", code);
        bundle.putString("errorMessage", msg);
        bundle.putString("pid", pid);
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_endLiveInfo", bundle));
    }

    @Override
    public void onPushPauseLive() {
        Bundle bundle = new Bundle();
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_pauseLive", bundle));
    }

    @Override
    public void setup() {
        Bundle bundle = new Bundle();
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_apolloSetup", bundle));
    }

    @Override
    public void start() {
        Bundle bundle = new Bundle();
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_apolloStart", bundle));
    }

    @Override
    public void stop() {
        Bundle bundle = new Bundle();
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_apolloStop", bundle));
    }

    @Override
    public void reset() {
        Bundle bundle = new Bundle();
        onPushMsgToClient(LiveProcessManager.getInstance().buildIPCPushPacket("push_apolloReset", bundle));
    }
}
