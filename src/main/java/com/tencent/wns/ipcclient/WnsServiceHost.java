/*
 * Binds this process to the WnsMain service, starting it first so that it outlives any single
 * binding, and forwards calls to it over the IWnsService binder. Each request becomes a
 * RemoteCode, which is queued on the request thread and tracked on the timeout thread. It ends
 * either through the service's callback or through a timeout or forced failure that calls its
 * run(). Events the service sends to the eventCenter messenger either go to onServiceEvent or are
 * broadcast to Observers. The remoteService field is the shared link state: connection callbacks
 * set it, stop paths clear it, and remoteService() blocks on SERVICE_LOCK until it is set.
 * init(...) must run before any call that uses the three handler threads.
 */
package com.tencent.wns.ipcclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.base.Global;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.HandlerThreadEx;
import com.tencent.base.os.Native;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.client.data.Option;
import com.tencent.wns.client.log.WnsClientLog;
import com.tencent.wns.config.Settings;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.http.BlackWhiteListHelper;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsAlarm;
import com.tencent.wns.util.WnsCrashProtectUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one binding at a time. Changes to the binding are serialised on this object's monitor,
 * while waiters for a binder sleep on SERVICE_LOCK so they do not hold that monitor.
 */
public class WnsServiceHost extends Observable implements ServiceConnection {

    /**
     * Caps the number of bind-and-wait rounds in remoteService() at 100.
     */
    private static final int SERVICE_START_THRESHOLD = 100;
    /**
     * 绑定超时时间
     */
    private static final long BIND_WAIT_TIME_INTERVAL = 20000;
    private static final String BIND_FAIL_DIALOG_TITLE = "提示";
    private static final String BIND_FAIL_DIALOG_CONTENT = "异常情况导致应用无法正常启动，请尝试重启手机解决问题";

    /**
     * toString() returns the label that the start and stop log lines print.
     */
    private enum Reason {

        UserCall("用户调用"),
        Restart("断开后重连"),
        Disconnect("服务主动断开"),
        ClientError("发生错误断开"),
        RemoteDead("服务挂了"),
        SystemFatal("服务启动失败");

        private String reason;

        Reason(String reasonStr) {
            this.reason = reasonStr;
        }

        @Override
        public String toString() {
            return reason;
        }

    }

    /**
     * Shared across every RemoteCode. Each new instance takes the next value as its id, its args
     * sequence number and its reqMap key.
     */
    private static AtomicInteger idGen = new AtomicInteger();

    public static final String TAG = "WnsClient";

    /* Wns Callback Callbacking */
    private HandlerThreadEx eventCenter;
    private HandlerThreadEx requestCenter;
    private HandlerThreadEx timeoutMonitor;
    private HashSet<RemoteCode> remoteCodeSet;

    /**
     * Runs on the eventCenter thread for each message the service posts to the messenger handed
     * over in onServiceConnected.
     */
    private Handler.Callback eventCallback = new Handler.Callback() {

        @SuppressWarnings("deprecation")
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that onServiceEvent consumes are not broadcast; all others mark the
            // Observable changed and notify every observer with the raw Message.
            boolean bProcessed = onServiceEvent(msg);
            if (!bProcessed) {
                setChanged();
                notifyObservers(msg);
            }
            // Per the Handler.Callback contract, returning false lets the handler go on with its
            // own handleMessage.
            return false;
        }

    };
    private Handler.Callback requestCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };
    private Handler.Callback timeoutCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };

    /* Wns Service Binder */
    /**
     * 随启动服务的Intent传给服务的onStartCommand返回值
     */
    private int onStartCommandReturn;

    /**
     * Non-null only between a successful onServiceConnected and the next stopAndUnbindService.
     * Every getter checks it first and falls back to a default.
     */
    private volatile IWnsService remoteService;
    /**
     * Holds the pid returned by setClientInfo; Integer.MIN_VALUE means that call failed or never
     * happened.
     */
    private volatile int servicePid = Integer.MIN_VALUE;
    /**
     * True from a successful bindService until onServiceConnected or a stop. While it is set,
     * startService(Reason) returns true without binding again.
     */
    private volatile boolean serviceConnecting = false;
    /**
     * Monitor used only for the wait/notifyAll handshake between remoteService() and
     * onServiceConnected.
     */
    private volatile Object SERVICE_LOCK = new Object();
    /**
     * Cleared by a user stop so that onServiceDisconnected does not schedule a restart; set again
     * by each startService(Reason).
     */
    private volatile boolean userStartService = true;
    /**
     * Counts disconnects since the last RemoteCode.execute(); auto restart is skipped once it
     * reaches 3.
     */
    private volatile int restartTimes = 0;
    private String mDebugServer = null;
    /**
     * Null until the first foreground or background switch; after that it is re-sent to the
     * service on each connection.
     */
    protected Boolean isBackground = null;
    protected boolean wnsProbeBackground = false;
    protected boolean mIgnoreActivityVisibleCountChange = false;
    /**
     * Number of visible activities; only the transitions 0 to 1 and 1 to 0 trigger a dispatch.
     */
    private int mActivityVisibleCount = 0;
    /**
     * Maps transfer ids to live RemoteCodes so they can be cancelled; entries are removed when the
     * call finishes.
     */
    private ConcurrentHashMap<Integer, RemoteCode> reqMap = new ConcurrentHashMap<Integer, RemoteCode>();
    private Client client;
    private volatile boolean initialized = false;
    private Settings settings = new Settings();
    /**
     * 服务绑定时间
     */
    private long bindWaitTimeMin = BIND_WAIT_TIME_INTERVAL;
    private long bindWaitTimeMax = 120 * 1000;

    /**
     * Used only to schedule the last-resort action after binding keeps failing.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered on this Observable in init(...). Only the config callback does work here; it
     * persists the bind-wait bounds for later blocking waits.
     */
    WnsObserver wnsClientObserver = new WnsObserver() {
        @Override
        public void onConfigUpdate(Map<String, Map<String, Object>> config) {
            settings.onConfigUpdate(config);

            // Written to Option so that remoteService() can read them back; values missing from
            // settings default to 20000 and 120000 ms.
            Option.putLong("BindWaitTimeMin", settings.getLong("BindWaitTimeMin", BIND_WAIT_TIME_INTERVAL));
            Option.putLong("BindWaitTimeMax", settings.getLong("BindWaitTimeMax", 2 * 60 * 1000));
            Option.commit();
        }

        @Override
        public void onWnsHeartbeat(int errCode, long timeSync) {

        }

        @Override
        public void onServiceConnected(long lastRunTime) {

        }

        @Override
        public void onAuthFailed(String nameAccount, int ret) {
        }

        @Override
        public void onServerLoginSucc(long uin, int loginType) {

        }

        @Override
        public void onServerLoginFailed(long uin, int result, String message) {

        }

        @Override
        public void onExpVersionLimit(int code, String message, String forwardurl) {

        }

        @Override
        public void onOtherEvent(Message msg) {

        }

        @Override
        public void onInternalError(int errCode, String errMsg) {

        }

        @Override
        public void onSuicideTime(int pid) {

        }

        @Override
        public void onServerStateUpdate(int oldState, int newState) {

        }

        @Override
        public void onlineStateUpdate() {

        }
    };


    WnsServiceHost() {
    }

    /**
     * Must complete before startService() or any request; checkInit() guards only the public
     * startService().
     */
    protected void init(Client client) {

        long t0 = System.currentTimeMillis();

        AccessCollector.getInstance().setClient(client);

        setClient(client);

        // eventCenter gets eventCallback, requestCenter runs every ASYNC body one at a time, and
        // timeoutMonitor runs RemoteCode timeouts and the restart task.
        eventCenter = new HandlerThreadEx("Wns.Event.Notifier", true, 10, eventCallback);
        requestCenter = new HandlerThreadEx("Wns.Service.Invoker", true, 0, requestCallback);
        timeoutMonitor = new HandlerThreadEx("Wns.Timeout.Monitor", true, 0, timeoutCallback);

        this.remoteCodeSet = new HashSet<RemoteCode>();

        this.addObserver(wnsClientObserver);

        // Set last, so checkInit() passes only after the threads and observer are ready.
        initialized = true;

        long t1 = System.currentTimeMillis();

        PerfLog.w("WnsServiceHost init cost=" + (t1 - t0));
    }

    /**
     * 处理WNS事件 <br>
     * 由于这里可能被重写，所以注意一定不要返回太早之类的，否则可能影响其他的逻辑
     */
    protected boolean onServiceEvent(Message msg) {

        boolean resu = false;

        // Message code 12 carries a run mode in arg1 for AccessCollector and is marked consumed,
        // so observers never see it.
        if (msg.what == 12) {
            AccessCollector.getInstance().setRunMode(msg.arg1);
            resu = true;
        }

        return resu;
    }

    /**
     * Starting the service explicitly, before binding, keeps it alive after an unbind until
     * stopService is called; stopAndUnbindService does both.
     */
    private void initService() {
        try {
            Intent i = new Intent();
            WnsClientLog.v(TAG, "Service Prepared Flag = " + i.getFlags());
            // onStartCommandReturn travels as an extra for the service's onStartCommand to read.
            i.putExtra("onStartCommandReturn", onStartCommandReturn);
            i.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
            // Any failure here is printed and ignored; binding in startService(Reason) goes ahead
            // anyway.
            ComponentName serviceName = Global.startService(i);
            WnsClientLog.v(TAG, "Service Prepared as <" + serviceName + "> with flag = " + i.getFlags());
            WnsClientLog.i(TAG,"Service prepared by startService(), and componentName is "+serviceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static interface OnServiceStartListener {
        void onServiceStarted(ServiceStartResult serviceStartResult);
    }

    public static enum ServiceStartResult {
        //wns成功启动
        Success,
        //系统原因失败
        SystemError,
        //wns native库下载失败
        NativeDownloadFailed,
        //wns native库解压失败
        NativeUnzipFailed,
        //wns native库无法加载
        NativeLoadFailed
    }

    /**
     * Throws IllegalStateException if init(...) has not run. Returns whether the bind was issued,
     * not whether the service is already connected.
     */
    public boolean startService() throws Native.NativeException {
        checkInit();
        return startService(false, null);
    }


    /**
     * Any exception from the bind path becomes a false result. The listener can only receive
     * Success or SystemError, and the log text says Restart even though the reason passed is
     * UserCall.
     */
    private boolean startService(boolean autoDownloadNativeLibs, OnServiceStartListener onServiceStartListener) {

        long t0 = System.currentTimeMillis();

        BlackWhiteListHelper.getInstance().setWnsInitSystemTime(t0);

        //try to statr service
        boolean resu = false;
        try {
            resu = startService(Reason.UserCall);
        } catch (Exception e) {
            WnsClientLog.e(TAG, "startService(Reason.Restart) exception  :" + e.getMessage());
        }

        //if need callback
        if (onServiceStartListener != null) {
            onServiceStartListener.onServiceStarted(resu ? ServiceStartResult.Success : ServiceStartResult.SystemError);
        }

        long t1 = System.currentTimeMillis();
        PerfLog.w("startService  cost=" + (t1 - t0));
        return resu;
    }

    public void stopAndKillService() {
        stopAndKillService(true);
    }

    private void stopAndKillService(boolean needKillProcess) {
        stopAndKillService(true, needKillProcess);
    }

    /**
     * needLogoutAll decides whether the stop is queued on requestCenter behind the logout or run
     * at once on the calling thread.
     */
    private void stopAndKillService(boolean needLogoutAll, final boolean needKillProcess) {

        WnsClientLog.d(TAG, "Stop Service By User [ Logout = " + needLogoutAll + ", Kill = " + needKillProcess + " ]");

        Runnable stop = new Runnable() {
            @Override
            public void run() {
                userStartService = false;

                stopService(Reason.UserCall);

                if (needKillProcess) {
                    killService();
                }
            }
        };

        if (needLogoutAll) {
            // Logs out every account, telling the server, before the service goes away. The stop
            // is queued behind the logout on the same thread, so the logout cannot start the
            // service again after it.
            RemoteData.LogoutArgs l = new RemoteData.LogoutArgs(-1, null, true, true);
            logout(l, null);
            ASYNC(stop);
        } else {
            stop.run();
        }

    }

    /**
     * Holds this object's monitor for the whole bind attempt, so it cannot overlap a connect or
     * disconnect callback.
     */
    private boolean startService(Reason reason) {

        boolean resu = true;

        synchronized (this) {

            WnsClientLog.w(TAG, "Service START for " + reason);

            // A bind already in flight counts as success, so repeated callers share one pending
            // connection.
            if (serviceConnecting) {
                WnsClientLog.w(TAG, "I'm Connecting now, Take it Easy, Man?");
            } else {

                userStartService = true;

                initService();

                Intent intent = new Intent();

                intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));

                // BIND_AUTO_CREATE creates the service if the startService above did not.
                resu = Global.bindService(intent, this, Context.BIND_AUTO_CREATE);

                if (!resu) {

                    WnsClientLog.i(TAG, "bindService() first time failed!!");

                    // One retry after 100 ms. An interrupt only cuts the pause short.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {

                    }

                    resu = Global.bindService(intent, this, Context.BIND_AUTO_CREATE);

                    if (!resu) {

                        WnsClientLog.i(TAG, "bindService() second time failed too!!");

                        // After two failures the half-started service is stopped and unbound
                        // before the callers are told.
                        stopService(Reason.SystemFatal);

                        // Posts onServiceConnected with a null binder 200 ms later.
                        // asInterface(null) yields null, so that path ends in the catch, and it
                        // still notifies SERVICE_LOCK, waking any thread waiting in
                        // remoteService().
                        new Handler(Global.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WnsClientLog.i(TAG, "bindService() twice failed , then inform the client by called onServiceConnected()");
                                WnsServiceHost.this.onServiceConnected(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"), null);
                            }
                        }, 200);

                        return false;
                    }

                }

                WnsClientLog.i(TAG, "bindService() success!!");

                // Only reached with resu true, so this always marks the bind as pending.
                if (resu) {
                    serviceConnecting = true;
                }

            }

            return resu;
        }
    }

    /**
     * Kills by pid, so it has an effect only after onServiceConnected has stored the service's
     * pid.
     */
    private void killService() {
        WnsClientLog.e(TAG, "Service[" + servicePid + "] will be Terminated");
        WnsAlarm.stop();
        android.os.Process.killProcess(servicePid);
    }

    /**
     * Returns -1 while unbound, even though servicePid may still hold an old value.
     */
    public int getServicePid() {
        return (remoteService != null) ? servicePid : -1;
    }

    /**
     * Asks the service for the single extra key "get.curSvr"; returns null when unbound, on a
     * binder error or when the map is missing.
     */
    public String getSvrAddress() {
        try {
            if (remoteService != null) {
                Map<String, String> rtMap = remoteService.getExtraInfo(new String[]{"get.curSvr"});
                return (rtMap == null) ? null : rtMap.get("get.curSvr");
            }
        } catch (RemoteException e) {
        }
        return null;
    }

    /**
     * Returns 0 when unbound or when the binder call fails.
     */
    public long getWid() {
        try {
            if (remoteService != null) {
                return remoteService.getWid();
            }
        } catch (RemoteException e) {
        }
        return 0;
    }

    /**
     * 获取服务的状态信息
     *
     * @return 服务不可用时返回空串
     */
    public String getStatus() {
        try {
            if (remoteService != null) {
                return remoteService.getStatusInfo();
            }
        } catch (RemoteException e) {
        }
        return "";
    }

    /**
     * Runs on the main thread for real binds, and is also called directly with a null binder after
     * two failed binds.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {
            try {
                WnsClientLog.e(TAG, "onServiceConnected, service=" + service);
                if (serviceConnecting) {
                    serviceConnecting = false;
                }
                // Published before the handshake, so other threads may see a binder that is not
                // yet configured.
                remoteService = IWnsService.Stub.asInterface(service);

                boolean alive = remoteService.ping();
                if (!alive) {
                    WnsClientLog.w(TAG, "ping failed");
                    stopService(Reason.ClientError);
                }

                // The service receives this client's info and the eventCenter messenger, which is
                // the only route for its events back to eventCallback.
                Bundle bundle = new Bundle();
                bundle.putParcelable("ipc.client.info", getClient());
                bundle.putParcelable("ipc.client.notifier", eventCenter.getMessenger());

                // The service answers with its pid, or with Integer.MIN_VALUE to reject the
                // client.
                servicePid = remoteService.setClientInfo(bundle);
                if (servicePid == Integer.MIN_VALUE) {
                    WnsClientLog.w(TAG, "setClientInfo failed");
                    stopService(Reason.ClientError);
                } else {
                    // 将调试IP设置到service内部
                    WnsClientLog.i(TAG, "Set Debug Server => " + this.mDebugServer);
                    // The debug server is pushed only here, so a later setDebugServer call reaches
                    // the service only on the next connection.
                    remoteService.setExtraParams("wns.debug.ip", mDebugServer);

                    // Replays the last foreground or background state so that a restarted service
                    // starts with the right idle mode.
                    if (isBackground != null) {
                        WnsClientLog.i(TAG, "Set background => " + isBackground) ;
                        setExtraParams("idle.timespan", String.valueOf(isBackground));
                    }
                }
            } catch (Exception e) {
                WnsClientLog.w(TAG, "", e);
                stopService(Reason.ClientError);
            }

            if (remoteService != null) {
                WnsClientLog.e(TAG, "onServiceConnected got a binder");
            }

            // Notified on every exit path, success or failure, so that blocked remoteService()
            // callers wake and re-check the field.
            synchronized (SERVICE_LOCK) {
                SERVICE_LOCK.notifyAll();
            }
        }

    }

    /**
     * Exceptions are printed and swallowed, so callers in catch blocks and callbacks are never
     * interrupted.
     */
    private void stopService(Reason reason) {

        synchronized (this) {

            try {
                WnsClientLog.w(TAG, "Service STOP for " + reason);
                stopAndUnbindService();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Unbinds and then stops, because a started service survives an unbind alone. Each step's
     * failure is ignored so that the field is still cleared.
     */
    private void stopAndUnbindService() {
        WnsClientLog.w(TAG, "stopAndUnbindService now");
        serviceConnecting = false;
        try {
            Global.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
            Global.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared last; blocked callers then see null and keep waiting or rebinding.
        remoteService = null;
    }

    /**
     * The service died or was killed. This unbinds fully rather than waiting for the system to
     * reconnect, and restarts manually if the user has not stopped the service.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

        synchronized (this) {
            // Counts toward the limit of 3 checked in the restart task; only RemoteCode.execute()
            // resets it to 0.
            ++restartTimes;

            stopService(Reason.Disconnect);

            if (userStartService) {
                // Placed ahead of pending timeouts, and run off the main thread so the 500 ms
                // pause blocks only timeoutMonitor.
                timeoutMonitor.getHandler().postAtFrontOfQueue(new Runnable() {

                    @Override
                    public void run() {

                        // Fails with error code 528 only the calls whose invoke already returned,
                        // since their callback binder died with the service. Calls not yet sent
                        // keep waiting and will rebind in remoteService().
                        clearTimeoutMonitorExcept(528);

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }

                        // Example: three disconnects with no new request in between give counts 1,
                        // 2 and 3, so only the first two trigger a restart.
                        if (restartTimes < 3) {
                            try {
                                startService(Reason.Restart);
                            } catch (Exception e) {
                                WnsClientLog.e(TAG, "startService(Reason.Restart) exception  :" + e.getMessage());
                            }
                        }

                    }

                });
            }

        }

    }

    /**
     * True only while a binder is held; it does not check that the process is still alive.
     */
    public boolean isServiceAvailable() {
        return (remoteService != null);
    }

    /**
     * Adds a live ping; a dead binder's exception becomes false.
     */
    public boolean isServiceAlive() {
        boolean resu = false;
        try {
            if (isServiceAvailable() && remoteService.ping()) {
                resu = true;
            }
        } catch (Exception e) {
            WnsClientLog.e(TAG, "Remote Service is Dead");
        }
        return resu;
    }

    /**
     * Blocks the calling thread, normally requestCenter, until a binder arrives or the retry
     * schedule gives up, and may return null. If already bound it returns at once with no report.
     */
    public IWnsService remoteService() {

        if (remoteService == null) {

            int i = 0;

            // Seeded from the field before the refresh below, so this call uses the bound read on
            // the previous blocking call, or 20000 ms on the first.
            long waitTime = bindWaitTimeMin;
            long lastWaitTime = waitTime;

            long startTime = System.currentTimeMillis();

            bindWaitTimeMin = Option.getLong("BindWaitTimeMin", BIND_WAIT_TIME_INTERVAL);
            bindWaitTimeMax = Option.getLong("BindWaitTimeMax", 2 * 60 * 1000);

            boolean rst = false;

            // Each round binds, or finds a bind already in flight, and waits up to 20 s for
            // onServiceConnected, or sleeps 1 s if the bind failed.
            while (remoteService == null && i++ < SERVICE_START_THRESHOLD) {
                // The countdown runs only after a round whose bind succeeded; failed binds keep
                // retrying at the 1 s pace.
                if (rst) {
                    // Each waiting round uses one 20 s slot. Once waitTime falls to zero the whole
                    // window has passed with no connection.
                    waitTime = waitTime - BIND_WAIT_TIME_INTERVAL;
                    try {
                        if (waitTime <= 0) {
                            // Example with bounds of 20 s and 120 s: the windows grow 20, 40, 60,
                            // 80, 100 and 120 s, about 420 s in all over 21 rounds, with a fresh
                            // unbind and bind before each new window; the 22nd round reaches this
                            // branch and gives up.
                            if (lastWaitTime >= bindWaitTimeMax && bindWaitTimeMax >= bindWaitTimeMin) {
                                WnsClientLog.w(TAG, "post delay to clean app user data");
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    @SuppressLint("NewApi")
                                    public void run() {
                                        // On API 19 and above, clearApplicationUserData wipes the
                                        // app's data and stops the app; older versions can only
                                        // ask the user to restart the device.
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            WnsClientLog.w(TAG, "clean app user data to force stop app");
                                            ActivityManager am = (ActivityManager) Global.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                                            am.clearApplicationUserData();
                                        } else {
                                            WnsClientLog.w(TAG, "warn user to restart device");
                                            Global.getGlobalListener().showDialog(BIND_FAIL_DIALOG_TITLE, BIND_FAIL_DIALOG_CONTENT);
                                        }
                                    }
                                }, 10000);
                                break;
                            } else {
                                //重新绑定
                                WnsClientLog.w(TAG, "stop and unbind service ,wait time = " + lastWaitTime);
                                // Drops the stuck pending bind so that the next startService
                                // issues a new one, then grows the window by one 20 s slot.
                                WnsServiceHost.this.stopAndUnbindService();
                                waitTime = lastWaitTime + BIND_WAIT_TIME_INTERVAL;
                                lastWaitTime = waitTime;
                            }
                        }
                        // While a bind is still pending this returns true without binding again,
                        // so the loop just waits another slot.
                        rst = startService(Reason.Restart);

                        if (rst) {

                            synchronized (SERVICE_LOCK) {
                                try {

                                    SERVICE_LOCK.wait(BIND_WAIT_TIME_INTERVAL);

                                } catch (InterruptedException e) {
                                }

                            }

                        } else {
                            SystemClock.sleep(1000);
                        }
                    } catch (Exception e) {
                        WnsClientLog.e(TAG, "startService(Reason.Restart) exception  :" + e.getMessage());
                        // A failure thrown by the bind path backs off 5 s and does not change rst.
                        SystemClock.sleep(5000);
                    }
                } else {
                    try {
                        rst = startService(Reason.Restart);

                        if (rst) {
                            synchronized (SERVICE_LOCK) {
                                try {
                                    SERVICE_LOCK.wait(BIND_WAIT_TIME_INTERVAL);
                                } catch (InterruptedException e) {
                                }
                            }
                        } else {
                            SystemClock.sleep(1000);
                        }
                    } catch (Exception e) {
                        WnsClientLog.e(TAG, "startService(Reason.Restart) exception  :" + e.getMessage());
                        SystemClock.sleep(5000);
                    }
                }
            }

            // A report is sent every time this method had to wait, with error code 0 when it ended
            // connected.
            long nowTime = System.currentTimeMillis();
            // Falls back to 10000 when no accounts are returned; otherwise the key of the last
            // entry iterated is used.
            long uin = 10000l;
            Map<Long, String> loginList = getLoginedAccounts();
            if (loginList != null) {
                for (Map.Entry<Long, String> uinNameAccount : loginList.entrySet()) {
                    uin = uinNameAccount.getKey();
                }
            }

            // Records the account, the fixed event name, the elapsed wait in ms and the error code
            // under the collector's numeric keys.
            Statistic s = AccessCollector.getInstance().create();
            s.setValue(9, uin);
            s.setValue(10, "wns.bind.fail");
            s.setValue(12, nowTime - startTime);
            int errCode = 0;
            if (remoteService == null) {
                // 603 marks a failure while known to be in the foreground; 602 covers background
                // or an unknown state.
                if (isBackground != null && !isBackground) {
                    errCode = 603;
                } else {
                    errCode = 602;
                }
            }

            s.setValue(11, errCode);
            AccessCollector.getInstance().collect(s);
            WnsClientLog.i(TAG, "wns.bind.fail report to mm , errCode = " + errCode);

        }

        return remoteService;
    }

    /**
     * Wraps one binder call. A dead service is stopped and the call retried, which rebinds inside
     * remoteService(); any other RemoteException is logged and dropped.
     */
    protected abstract class Code implements Runnable {
        public abstract void code() throws RemoteException;

        @Override
        public void run() {
            try {
                code();
            } catch (DeadObjectException e) {
                stopService(Reason.RemoteDead);
                // Retries by recursion with no limit; each retry starts from a cleared binder and
                // so waits in remoteService().
                run();
            } catch (RemoteException e) {
                WnsClientLog.e(TAG, "Remote Code Exception : ", e);
            }
        }
    }

    /**
     * All queued work runs one task at a time on requestCenter, so one blocking remoteService()
     * delays every later request.
     */
    protected void ASYNC(Runnable r) {
        requestCenter.getHandler().post(r);
    }

    protected void ASYNC(Runnable r, long delay) {
        requestCenter.getHandler().postDelayed(r, delay);
    }

    /**
     * Timeouts of 0 or 1 ms post no timer, but the call is still tracked, so logout or a
     * disconnect can still fail it.
     */
    private void monitorRemoteCall(RemoteCode remoteCall) {

        if (remoteCall.getTimeout() > 1) {
            // The RemoteCode is both the task and the token, so finishRemoteCall can remove
            // exactly its own timer.
            timeoutMonitor.getHandler().postAtTime(remoteCall, remoteCall, SystemClock.uptimeMillis() + remoteCall.getTimeout());
        }

        synchronized (remoteCodeSet) {
            remoteCodeSet.add(remoteCall);
        }

    }

    /**
     * Removes the timer and the tracking under the same lock that clearTimeoutMonitor uses to take
     * its snapshot.
     */
    private void finishRemoteCall(RemoteCode remoteCall) {

        synchronized (remoteCodeSet) {
            timeoutMonitor.getHandler().removeCallbacks(remoteCall, remoteCall);
            remoteCodeSet.remove(remoteCall);
        }

    }

    /**
     * Fails every tracked call with errorCode. The set is copied and cleared under the lock, and
     * the callbacks run outside it, so a callback that starts a new request cannot deadlock or
     * change the set mid-loop.
     */
    public void clearTimeoutMonitor(int errorCode) {

        Set<RemoteCode> c = null;

        synchronized (remoteCodeSet) {
            c = new HashSet<RemoteCode>(remoteCodeSet);
            remoteCodeSet.clear();
        }

        if (c != null) {

            for (RemoteCode remoteCall : c) {
                timeoutMonitor.getHandler().removeCallbacks(remoteCall, remoteCall);
                remoteCall.errorCode = errorCode;
                remoteCall.run();
            }

        }

    }

    /**
     * Like clearTimeoutMonitor, but limited to calls whose invoke has returned; the others stay
     * tracked with their timers in place.
     */
    private void clearTimeoutMonitorExcept(int errorCode) {

        Set<RemoteCode> c = null;

        synchronized (remoteCodeSet) {

            c = new HashSet<RemoteCode>();

            Iterator<RemoteCode> itr = remoteCodeSet.iterator();

            while (itr.hasNext()) {

                RemoteCode remoteCall = itr.next();

                if (remoteCall.isWaitingRemote()) {
                    c.add(remoteCall);
                    itr.remove();
                }

            }

        }

        if (c != null) {

            for (RemoteCode remoteCall : c) {
                timeoutMonitor.getHandler().removeCallbacks(remoteCall, remoteCall);
                remoteCall.errorCode = errorCode;
                remoteCall.run();
            }

        }

    }

    /**
     * One request: the service's answers arrive through onRemoteCallback on a binder thread, while
     * run() is the single failure path, whether from a timeout, a forced clear or no binder.
     */
    protected class RemoteCode extends IRemoteCallback.Stub implements Runnable {
        public RemoteCode(int cmd, RemoteData args, RemoteCallback.LocalCallback callback, long timeout) {
            setCmd(cmd);
            setArgs(args);
            setCallback(callback);
            setTimeout(timeout);
            setFinished(false);
            // Args carry the id as a sequence number, so replies can be matched to this call.
            if (args != null) {
                args.setSeqNo(id);
            }
        }

        public RemoteCode(int cmd, RemoteData args, RemoteCallback.LocalCallback callback) {
            // Default timeout of 150000 ms.
            this(cmd, args, callback, 150000L);
        }

        private long timeout = 150000L;
        private RemoteData args;
        private RemoteCallback.LocalCallback callback;
        private int cmd;
        protected volatile boolean finished = false;
        /**
         * Becomes true only after invoke returns, so a disconnect fails only calls that the dead
         * service had already accepted.
         */
        protected volatile boolean isWaitingRemote = false;
        /**
         * Error code passed to onTimeout; 528 unless a clear has set another code first.
         */
        public int errorCode = 528;
        int id = idGen.incrementAndGet();

        /**
         * Returns at once; the binder call happens later on requestCenter.
         */
        public void execute() {

            // A new request re-enables automatic restarts after earlier disconnects.
            restartTimes = 0;

            // Calls without a callback are never tracked or timed, since no outcome could be
            // reported.
            if (getCallback() != null) {
                monitorRemoteCall(this);
            }

            ASYNC(new Code() {

                @Override
                public void code() throws RemoteException {
                    // Skips calls that were cancelled or timed out while still queued.
                    if (!isFinished()) {
                        // May block here for minutes while a bind is retried; the timeout timer
                        // keeps running meanwhile.
                        IWnsService remoteService = remoteService();
                        if (remoteService != null) {

                            // Reset before invoking, because a DeadObjectException retry runs this
                            // body again.
                            setWaitingRemote(false);
                            remoteService.invoke(cmd, getArgs().toBundle(), RemoteCode.this);
                            setWaitingRemote(true);

                        } else {
                            timeoutMonitor.getHandler().removeCallbacks(this, this);
                            // No binder could be obtained, so the caller receives onTimeout at
                            // once with the current errorCode.
                            RemoteCode.this.run();
                        }
                    }
                }

            });

        }

        /**
         * The local callback returns true when this reply is final; false keeps the call open for
         * further replies.
         */
        @Override
        public void onRemoteCallback(Bundle extra) throws RemoteException {

            try {
                synchronized (this) {
                    RemoteCallback.LocalCallback cb = getCallback();
                    if (cb != null && !isFinished()) {
                        // Runs under this call's monitor, so it cannot interleave with run()
                        // delivering a timeout.
                        boolean finish = cb.onRemoteCallback(args, extra);
                        setFinished(finish);
                    }
                }
            } catch (Exception e) {
                WnsClientLog.e("Binder", "Remote Exception Protection : ", e);
                return;
            }

        }

        /**
         * Ends the call with onTimeout unless it has already finished; setFinished(true) comes
         * first, so a reply arriving later is ignored.
         */
        @Override
        public void run() {
            synchronized (this) {
                RemoteCallback.LocalCallback cb = getCallback();
                if (cb != null && !isFinished()) {
                    setFinished(true);
                    cb.onTimeout(args, errorCode);
                }
            }
        }

        public final RemoteData getArgs() {
            return args;
        }

        public final void setArgs(RemoteData args) {
            this.args = args;
        }

        public final RemoteCallback.LocalCallback getCallback() {
            return callback;
        }

        public final void setCallback(RemoteCallback.LocalCallback callback) {
            this.callback = callback;
        }

        public final int getCmd() {
            return cmd;
        }

        public final void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public long getTimeout() {
            return timeout;
        }

        public boolean isFinished() {
            synchronized (this) {
                return finished;
            }
        }

        /**
         * Acts only on a change. Finishing untracks the timer, drops any reqMap entry, and
         * releases the callback so no further delivery is possible.
         */
        public void setFinished(boolean finished) {
            if (this.finished != finished) {
                boolean protect = finished;
                synchronized (this) {
                    this.finished = finished;
                }
                if (protect) {
                    finishRemoteCall(this);
                    finishedTransfer(id);
                }
                if (finished) {
                    setCallback(null);
                }
            }
        }

        public boolean isWaitingRemote() {
            return isWaitingRemote;
        }

        public void setWaitingRemote(boolean isWaitingRemote) {
            this.isWaitingRemote = isWaitingRemote;
        }

    }

    /**
     * Command 1 is shared by auth and oauth; the callback type is the only difference.
     */
    public void auth(RemoteData.AuthArgs authArgs, RemoteCallback.AuthCallback authCallback) {
        new RemoteCode(1, authArgs, authCallback).execute();
    }

    public void oauth(RemoteData.AuthArgs authArgs, RemoteCallback.OAuthLocalCallback authCallback) {
        new RemoteCode(1, authArgs, authCallback).execute();
    }


    public void register(RemoteData.RegArgs reg, RemoteCallback.RegCallback callback) {
        new RemoteCode(2, reg, callback).execute();
    }

    public void statePass(RemoteData.StatePassArgs ssoArgs, RemoteCallback.StatePassCallback callback) {
        new RemoteCode(3, ssoArgs, callback).execute();
    }

    public void login(RemoteData.LoginArgs loginArgs, RemoteCallback.LoginCallback loginCallback) {
        new RemoteCode(4, loginArgs, loginCallback).execute();
    }

    public void bindUid(RemoteData.BindArgs bindArgs, RemoteCallback.LocalCallback callback) {
        new RemoteCode(12, bindArgs, callback).execute();
    }

    /**
     * Returns the id for cancelTransfer and hasCanceled. The entry is stored only after execute(),
     * so a very fast finish may leave it behind.
     */
    protected int transfer(RemoteData.TransferArgs args, RemoteCallback.TransferCallback callback) {
        // Allows 90 s over the caller's timeout; for example a 60000 ms transfer is timed out
        // after 150000 ms.
        RemoteCode value = new RemoteCode(5, args, callback, args.getTimeout() + 1000 * 60 + 30 * 1000);
        value.execute();
        int newId = value.id;
        reqMap.put(newId, value);
        return newId;
    }

    /**
     * Marks the call finished without telling the service; its callback is dropped, so no reply or
     * timeout is delivered afterwards. Unknown ids are ignored.
     */
    protected void cancelTransfer(int req) {
        RemoteCode rc = reqMap.get(req);
        if (rc != null) {
            rc.setFinished(true);
        }
    }

    protected void finishedTransfer(int req) {
        reqMap.remove(req);
    }

    /**
     * True both after a cancel and after a normal finish, since both remove the entry.
     */
    protected boolean hasCanceled(int req) {
        return !reqMap.containsKey(req);
    }

    /**
     * Not stored in reqMap, so it cannot be cancelled.
     */
    public void transferAnonymous(RemoteData.TransferArgs args, RemoteCallback.TransferCallback callback) {
        new RemoteCode(9, args, callback, args.getTimeout() + 1000 * 60 + 30 * 1000).execute();
    }

    public void reportLog(RemoteData.ReportLogArgs logArgs, RemoteCallback.ReportLogCallback logCallback) {
        new RemoteCode(8, logArgs, logCallback).execute();
    }


    public void uploadFile(RemoteData.ReportLogArgs logArgs, RemoteCallback.ReportLogCallback logCallback) {
        new RemoteCode(10, logArgs, logCallback).execute();
    }


    /**
     * Every pending request is first failed with code 583, then the logout is sent with a 15 s
     * timeout, or 20 s when the server is told.
     */
    public void logout(RemoteData.LogoutArgs logout, RemoteCallback.LogoutCallback callback) {

        WnsClientLog.w(TAG, "Clear All Pendin' Request For LOGOUT");

        clearTimeoutMonitor(583);

        long timeout = 15 * 1000;

        if (logout.isTellServer()) {
            timeout = 20 * 1000;
        }

        new RemoteCode(6, logout, callback, timeout).execute();
    }

    /**
     * Returns null when unbound, on a binder error, or when the result is not the expected map
     * type.
     */
    public Map<Long, String> getLoginedAccounts() {
        if (isServiceAvailable()) {
            try {
                return remoteService.getLoginedAccounts();
            } catch (RemoteException e) {
            } catch (ClassCastException e) {
                WnsClientLog.e(TAG, "Cannot use the Map", e);
            }
        }
        return null;
    }


    /**
     * A successful remote read refreshes the AccountDB cache, even when it is null; only a binder
     * error falls back to the cache.
     */
    public A2Ticket getA2Ticket(String userName) {
        A2Ticket local = null;
        if (isServiceAvailable()) {
            try {
                local = remoteService.getA2Ticket(userName);
                AccountDB.cacheA2Ticket(userName, local);
                WnsClientLog.i(TAG, "getA2 from wns " + (local == null));
                return local;
            } catch (RemoteException e) {
            }
        }

        WnsClientLog.i(TAG, "getA2 from db cache");

        local = AccountDB.getCachedA2Ticket(userName);

        return local;
    }

    /**
     * When bound but the DB holds no accounts, this returns null instead of the cached list.
     */
    @SuppressWarnings("unchecked")
    public HashMap<AccountInfo, A2Ticket> getA2TicketList() {
        if (isServiceAvailable()) {
            List<AccountInfo> aList = AccountDB.getAccountList();
            int aCount = (aList == null) ? 0 : aList.size();
            if (aCount < 1) {
                return null;
            }
            String[] nameAccounts = new String[aCount];
            for (int i = 0; i < aCount; i++) {
                nameAccounts[i] = aList.get(i).getNameAccount();
            }
            try {
                return (HashMap<AccountInfo, A2Ticket>) remoteService.getA2TicketList(nameAccounts);
            } catch (RemoteException e) {
            } catch (ClassCastException e) {
            }
        }
        return AccountDB.getCachedA2TicketList();
    }

    /**
     * loginType -1 is rejected. The service is asked by uin alone; loginType only selects the
     * cached ticket used when the remote read fails or the service is unbound.
     */
    public B2Ticket getB2Ticket(long uin, int loginType) {
        if (loginType == -1) {
            throw new IllegalArgumentException("please use proper loginType , see Const.LoginType for more info");
        }

        B2Ticket local = null;

        if (isServiceAvailable()) {
            try {

                local = remoteService.getB2Ticket(uin);
                WnsClientLog.i(TAG, "getB2 from wns " + (local == null));
                return local;

            } catch (RemoteException e) {
            }
        }

        WnsClientLog.i(TAG, "getB2 from db cache ");

        local = AccountDB.getCachedB2Ticket(uin, loginType);

        return local;

    }

    /**
     * 该接口已废弃，请使用 {@link #getB2Ticket(long, int)} 替代
     */
    @Deprecated
    public B2Ticket getB2Ticket(final long uin) {
        // Treats the old call as loginType 0.
        return getB2Ticket(uin, 0);

    }

    /**
     * A uid that is not a decimal long is logged and yields null.
     */
    public B2Ticket getB2Ticket(String uid,
                                int loginType) {
        B2Ticket b2Ticket = null;
        try {
            b2Ticket = getB2Ticket(Long.parseLong(uid), loginType);
        } catch (NumberFormatException e) {
            WnsClientLog.e(TAG, "getB2Ticket with invalid uid", e);
        }
        return b2Ticket;
    }

    public void setPushState(final long uin, final boolean isSet, final int netType) {
        ASYNC(new Code() {
            @Override
            public void code() throws RemoteException {
                IWnsService service = remoteService();
                if (service != null) {
                    service.setPushState(uin, isSet, netType);
                }
            }
        });
    }

    /**
     * Queued; the service receives the value whenever a binder is obtained. The cost logged below
     * covers only the enqueue.
     */
    public void setExtraParams(final String key, final String value) {
        long t0 = System.currentTimeMillis();

        ASYNC(new Code() {
            @Override
            public void code() throws RemoteException {
                IWnsService service = remoteService();
                if (service != null) {
                    service.setExtraParams(key, value);
                }
            }
        });

        long t1 = System.currentTimeMillis();
        PerfLog.w("setExtraParams cost=" + (t1 - t0));
    }

    public void setGuestMode(final long uin, final boolean isGuestMode) {
        ASYNC(new Code() {
            @Override
            public void code() throws RemoteException {
                WnsClientLog.i(TAG, "setGuestMode: uin=" + uin + "  ,  guestMode: " + isGuestMode);
                IWnsService service = remoteService();
                if (service != null) {
                    service.setGuestMode(uin, isGuestMode);
                }
            }
        });
    }

    /**
     * Returns 0 when unbound or when the binder call fails.
     */
    public int getServerState() {
        if (isServiceAvailable()) {
            try {
                return remoteService.getServerState();
            } catch (RemoteException e) {
            }
        }
        return 0;
    }

    public Map<String, Map<String, Object>> getConfigMap() {
        if (isServiceAvailable()) {
            try {
                return remoteService.getConfig();
            } catch (RemoteException e) {
            }
        }
        return null;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * Shows a short toast at the bottom right whenever a non-empty debug server is set.
     */
    private void devEnvironmentTips() {
        if (!TextUtils.isEmpty(mDebugServer)) {
            Context context = Global.getContext();
            Toast toast = Toast.makeText(context, "正在使用测试环境", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 10);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void setDebugServer(String debugServer) {
        mDebugServer = debugServer;
        devEnvironmentTips();
    }

    /**
     * Fire-and-forget. The service's result code is only logged, together with the current time
     * for comparison with start and end.
     */
    public void setTimer(final String id, final long start, final long end, final boolean wifiOnly) {
        ASYNC(new Code() {

            @Override
            public void code() throws RemoteException {
                IWnsService service = remoteService();
                if (service != null) {
                    int re = service.setTimer(id, start, end, wifiOnly);
                    WnsClientLog.i(TAG, "set wns Timer=" + re + ", id=" + id + ",start=" + start + ",end=" + end + ",now=" + System.currentTimeMillis());
                }
            }

        });
    }


    public void removeTimer(final String id) {
        ASYNC(new Code() {

            @Override
            public void code() throws RemoteException {
                IWnsService service = remoteService();
                if (service != null) {
                    int re = service.removeTimer(id);
                    WnsClientLog.i(TAG, "remove wns Timer=" + re + ",id=" + id);
                }
            }

        });
    }

    /**
     * Synchronous; returns false when unbound or when the call fails.
     */
    public boolean checkTimer(String id) {
        if (isServiceAvailable()) {
            try {
                return remoteService.checkTimer(id);
            } catch (RemoteException e) {
            }
        }

        return false;
    }

    protected void setPush(RemoteData.RegPushArgs regPushArgs, RemoteCallback.LocalCallback callback) {
        new RemoteCode(11, regPushArgs, callback).execute();
    }


    /**
     * Guards only the public startService(); other entry points do not check this flag.
     */
    private void checkInit() {
        if (!initialized) {
            throw new IllegalStateException("call WnsService.initWnsWithAppInfo(...) to initialize wns first");
        }
    }

    /**
     * 应用更新可见次数
     *
     * @param isShowing 是否变为可见
     * @param ignore    是否忽略监听这个消息
     */
    protected void updateActivityVisibleCount(boolean isShowing, boolean ignore) {
        // ignore still updates the count, so a suppressed change keeps later transitions correct.
        if (isShowing) {
            int prevCount = mActivityVisibleCount; //上次有几个activity显示
            mActivityVisibleCount++;
            // Only the first visible activity, when the count goes from 0 to 1, signals the
            // foreground.
            if (prevCount == 0 && !ignore) {
                dispatchApplicationEnterForeground();
            }
        } else {
            mActivityVisibleCount--;
            // Fires when the last visible activity hides, for example when the count goes from 1
            // to 0.
            if (mActivityVisibleCount == 0 && !ignore) {
                dispatchApplicationEnterBackground();
            }
        }
    }

    private void dispatchApplicationEnterForeground() {

        WnsClientLog.w(TAG, "dispatchApplicationEnterForeground");

        setBackground(false);

        WnsCrashProtectUtil.turnToFrontRecord();
    }

    private void dispatchApplicationEnterBackground() {

        WnsClientLog.w(TAG, "dispatchApplicationEnterBackground");

        setBackground(true);

        WnsCrashProtectUtil.turnToBackgroudRecord();
    }

    /**
     * Stored first so that a later connection can replay it; the value "true" or "false" is sent
     * to the service as the idle.timespan extra.
     */
    protected void setBackground(boolean bBackground) {
        this.isBackground = bBackground;
        setExtraParams("idle.timespan", String.valueOf(bBackground));
    }


    /**
     * On API 11 and above the platform query is used; older versions treat any non-zero
     * changing-configuration flags as a change in progress.
     */
    protected boolean isActivityConfigChanging(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return activity.isChangingConfigurations();
        } else {
            return activity.getChangingConfigurations() != 0;
        }

    }

}
