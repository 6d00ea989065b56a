/*
 * Manages one account's work on a single handler thread: getting the B2 ticket, binding or
 * unbinding an app uid, registering for push, passing business data through, and refreshing
 * config. Public entry points only post messages or runnables to bizInvoker; bizCallback and the
 * posted runnables then run the real work on that thread, and ensureRunOnBizThread enforces this.
 * ensureB2Login blocks that thread on SERVER_LOGIN_LOCK until the GetWid callback calls
 * onB2LoginResult or 90 s pass. BizGlobal.appUid and BizGlobal.pushUID are static and shared by
 * every instance. toString and fromSavedInstance write and read the same
 * "uin;appUid;pushEnabled;pushUID;" record.
 */
package com.tencent.wns.service.biz;

import PUSHAPI.STMsg;

import QMF_PROTOCAL.QmfDownstream;

import QMF_SERVICE.WnsCmdPushRegisterRsp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.base.os.HandlerThreadEx;
import com.tencent.base.os.info.NetworkState;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.protocol.BindUidRequest;
import com.tencent.wns.data.protocol.GetWidRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.heartbeat.HeartbeatManager;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.WnsNotify;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;

import java.util.List;

/**
 *
 * @desc 多帐号架构中，每个账号对应一个BizServant类实例，负责帐号相关操作
 *
 * 包括：协议推送注册、网络心跳包
 */
public class AbstractBizServant {

    /**
     * Bundle keys used to carry bindUid's command and uid from the calling thread to bizCallback.
     */
    private static final String KEY_CMD = "cmd";
    private static final String KEY_UID = "uid";
    private static final String KEY_PUSH_ENABLE = "push_enable";

    /**
     * Message 'what' codes that bizCallback switches on; each one selects a method that must run
     * on the biz thread.
     */
    private static final int BIZ_ENSURE_B2 = 0;
    private static final int BIZ_REG_PUSH = 1;
    private static final int BIZ_BIND_UID = 2;

    /**
     * In the shown code, pushRegState is only ever moved to Success, when a push registration
     * response arrives with a non-null body.
     */
    private enum PushRegState {
        NotDone,
        Doing,
        Success,
        Failed
    }

    /**
     * Shared by all instances in the process. afterHandshakeSendHeartbeat reads it and then sets
     * it, so the first handshake sends scene 1 and every later handshake sends scene 2.
     */
    public static volatile boolean FIRST_KISS = false;// 记录进程中第一次KISS
    /**
     * Throttle window of 60000 ms. lastOverloadTime starts at minus this value, so on the first
     * call now minus (-60000) is never below 60000 and buildSafeChannel does not sleep.
     */
    private static final long GETWID_INTERVAL = 60 * 1000;
    protected WnsBinder  parent;

    protected String     TAG               = "Biz.X";
    protected volatile boolean pushEnabled = false;


    /**
     * Changed only through setAccountUin, which also rebuilds TAG. The GetWid success callback can
     * replace it with the uin the server returns.
     */
    protected long accountUin = 0;


    protected volatile boolean recovered = false;  //标识从保存状态恢复的BizServant

    /**
     * Set to false before a GetWid request is sent and to true by onB2LoginResult. This lets
     * ensureB2Login skip the wait when the callback has already run before the wait starts.
     */
    protected volatile boolean b2LoginFinished = false;
    protected volatile PushRegState pushRegState = PushRegState.NotDone;
    /**
     * Monitor that ensureB2Login waits on and onB2LoginResult notifies.
     */
    protected final Object          SERVER_LOGIN_LOCK  = new Object();
    /**
     * Recorded when GetWid fails with code 2103. buildSafeChannel sleeps until GETWID_INTERVAL has
     * passed since this time.
     */
    private volatile long           lastOverloadTime   = -GETWID_INTERVAL;

    /**
     * Runs on the bizInvoker thread. Returning false lets the Handler's own handleMessage run as
     * well, as the Android Handler.Callback contract defines.
     */
    protected Handler.Callback bizCallback = new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what) {
                case BIZ_ENSURE_B2:
                    ensureB2Login();
                    break;
                case BIZ_REG_PUSH:
                    regPushRunOnBizThread(msg.getData(), (IRemoteCallback)msg.obj);
                    break;
                case BIZ_BIND_UID:
                    bindUidRunOnBizThread(msg.getData().getString(KEY_CMD), msg.getData().getString(KEY_UID), (IRemoteCallback)msg.obj);
                    break;
            }
            return false;
        }
    };

    /**
     * When true, most entry points return at once: ensureB2Login and heartbeat give false,
     * transfer and the state callbacks do nothing.
     */
    protected volatile boolean _ASSERT = false;
    protected HandlerThreadEx  bizInvoker;


    /**
     * Busy flags that allow only one bindUid and one regPush request in flight at a time. They are
     * set on the biz thread and cleared in the request callbacks; volatile makes the clear visible
     * to the biz thread.
     */
    private volatile boolean bindUidPending;
    private volatile boolean regPushPending;


    /**
     * bizInvoker must exist before login, because login posts BIZ_ENSURE_B2 to its handler. As a
     * result the first queued task on the new thread tries to obtain the B2 ticket.
     */
    private AbstractBizServant(final WnsBinder parent, final long uin, final boolean pe, boolean recovered)
    {
        // 创建调用线程
    	bizInvoker = new HandlerThreadEx("Wns.Account.Invoker", false, 0, bizCallback);

        setParent(parent);
        pushEnabled = pe;
        this.recovered = recovered;
        setAccountUin(uin);

        login();
    }

    /**
     * Restores an instance from the split fields of a toString record. recovered holds whether
     * parsing succeeded; login is queued either way.
     */
    public AbstractBizServant(WnsBinder parent, String[] savedInstance)
    {
        // 创建调用线程
    	bizInvoker = new HandlerThreadEx("Wns.Account.Invoker", false, 0, bizCallback);

        setParent(parent);
        recovered = fromSavedInstance(savedInstance);

        login();
    }
    /**
     * Creates a new, non-recovered account servant.
     */
    public AbstractBizServant(final WnsBinder parent, long uin, final boolean pe)
    {
        this(parent, uin, pe, false);
    }

    private void login() {
        // 建立安全通道
        ensureSafeChannel();
    }

    /**
     * Turns the bind flag into "wnscloud.bind" or "wnscloud.unbind". The callback travels as
     * msg.obj, and this method returns before any work is done.
     */
    public void bindUid(String uid, boolean bind, final IRemoteCallback callback) {
        Bundle data = new Bundle();
        data.putString(KEY_CMD, bind ? "wnscloud.bind" : "wnscloud.unbind");
        data.putString(KEY_UID, uid);

        Message msg = bizInvoker.getHandler().obtainMessage(BIZ_BIND_UID, callback);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Reports 605 when a bind is already in flight or the request cannot be submitted, and 520
     * when no B2 ticket can be obtained. Otherwise the server's wnsCode reaches the callback
     * through the request listener.
     */
    private void bindUidRunOnBizThread(final String cmd, String uid, final IRemoteCallback callback) {
        ensureRunOnBizThread();
        if (bindUidPending) {
            // 前次协议调用未结束
            WnsBinder.generalCallback(new RemoteData.BindResult(), 605, 0, WnsError.getErrorMessage(605), callback);
            return;
        }

        // 多个bindUid调用串行执行
        bindUidPending = true;

        // May block the biz thread for up to 90 s while a GetWid request runs, which delays every
        // other queued account task.
        if (!ensureB2Login()) {
            // 获取B2失败
            bindUidPending = false;
            WnsBinder.generalCallback(new RemoteData.BindResult(), 520, 0, WnsError.getErrorMessage(520), callback);
            return;
        }

        // Timeout comes from the "RequestTimeout" setting, with a default of 60000 ms, narrowed to
        // int.
        int timeOut = (int)ConfigManager.getInstance().getSetting().getLong("RequestTimeout", 60 * 1000);
        BindUidRequest request = new BindUidRequest(getAccountUin(), uid, cmd, timeOut);
        request.setPriority((byte)5);

        // The shared appUid is changed and parent is notified before the request is sent, whatever
        // the server answers later.
        if ("wnscloud.bind".equals(cmd)) {
            BizGlobal.appUid = uid;
        } else if ("wnscloud.unbind".equals(cmd)) {
            BizGlobal.appUid = "";
        }

        parent.onBizStateUpdate();

        // Both outcomes clear bindUidPending in a finally block, so an exception thrown while
        // delivering the callback does not leave later binds rejected with 605.
        request.setCallback(new OnDataSendListener() {
            @Override
            public void onDataSendProgress(long uin, boolean hasNext, byte[] data) {
            }

            @Override
            public void onDataSendSuccess(long uin, int wnsCode, Object data, boolean hasNext) {
                try {
                    WnsBinder.generalCallback(new RemoteData.BindResult(), wnsCode, 0, "", callback);
                } finally {
                    bindUidPending = false;
                }
            }

            @Override
            public void onDataSendFailed(long uin, int wnsCode, String bizMsg) {
                try {
                    WnsBinder.generalCallback(new RemoteData.BindResult(), wnsCode, 0, bizMsg, callback);
                } finally {
                    bindUidPending = false;
                }
            }
        });

        // A false return means no listener will fire, so the busy flag is cleared here and 605 is
        // reported directly.
        boolean exec = SessionManager.Instance().executeRequest(request);
        if (exec == false) {
            // 请求提交失败, 此次调用失败
            bindUidPending = false;
            WnsBinder.generalCallback(new RemoteData.BindResult(), 605, 0, WnsError.getErrorMessage(605), callback);
            return;
        }
    }

    /**
     * The arguments travel to the biz thread as the Bundle from regPushArgs.toBundle(), and the
     * callback travels as msg.obj.
     */
    public void regPush(RemoteData.RegPushArgs regPushArgs, IRemoteCallback callback) {
        Bundle data = new Bundle();

        Message msg = bizInvoker.getHandler().obtainMessage(BIZ_REG_PUSH, callback);
        msg.setData(regPushArgs.toBundle());
        msg.sendToTarget();
    }

    /**
     * Same serialisation as bindUidRunOnBizThread: 605 when busy or not submitted, 520 when there
     * is no B2 ticket, otherwise the server's code.
     */
    private void regPushRunOnBizThread(Bundle data, final IRemoteCallback callback) {
        ensureRunOnBizThread();

        final RemoteData.RegPushArgs pushArgs = new RemoteData.RegPushArgs(data);
        final boolean enable = pushArgs.getPushEnable();

        if (regPushPending) {
            // 前次协议调用未结束
            WnsBinder.generalCallback(new RemoteData.RegPushResult(), 605, 0, WnsError.getErrorMessage(605), callback);
            return;
        }
        
        // 多个regPush调用串行执行
        regPushPending = true;

        if (!ensureB2Login()) {
            // 获取B2失败
            regPushPending = false;
            WnsBinder.generalCallback(new RemoteData.RegPushResult(), 520, 0, WnsError.getErrorMessage(520), callback);
            return;
        }

        int timeOut = (int)ConfigManager.getInstance().getSetting().getLong("RequestTimeout", 60 * 1000);
        // Sends the current shared appUid, so an earlier bind or unbind changes what is
        // registered, along with the vendor push tokens from the arguments.
        PushRegisterRequest request = new PushRegisterRequest(getAccountUin(), enable, 0, null, (short)0, BizGlobal.appUid, pushArgs.getXiaomiID(), pushArgs.getHuaweiToken());
        request.setReqeustTimeOut(timeOut);
        request.setPriority((byte)5);

        request.setCallback(new OnDataSendListener() {

            @Override
            public void onDataSendSuccess(long uin, int errCode, Object rsp, boolean hasMore) {
                // Cleared before the null check, so an empty response still unlocks registration.
                // When rsp is null the caller gets errCode without a push state change.
                regPushPending = false;

                if (rsp == null) {
                    WnsBinder.generalCallback(new RemoteData.RegPushResult(), errCode, 0, "", callback);
                    return;
                }

                QmfDownstream wnsRsp = (QmfDownstream)rsp;
                // pushUID is replaced only when enabling, the body is non-empty, BizCode is 0 and
                // the decoded sUID is non-empty. Even if decoding fails, the state still becomes
                // Success and pushEnabled takes the requested value.
                if (enable && wnsRsp.BusiBuff != null && wnsRsp.BusiBuff.length > 0 && wnsRsp.BizCode == 0) {
                    WnsCmdPushRegisterRsp pushRegRsp = WupTool.decodeWup(WnsCmdPushRegisterRsp.class, wnsRsp.BusiBuff);
                    if (pushRegRsp == null || TextUtils.isEmpty(pushRegRsp.sUID)) {
                        WnsLog.e(TAG, "decode push register rsp error.");
                    } else {
                        BizGlobal.pushUID = pushRegRsp.sUID;
                    }

                }

                // 更新推送注册结果
                pushRegState = PushRegState.Success;
                setPushArgs(enable, 0);
                parent.onBizStateUpdate();

                WnsBinder.generalCallback(new RemoteData.RegPushResult(), errCode, 0, "", callback);
            }

            @Override
            public void onDataSendProgress(long uin, boolean hasMore, byte[] data) {}

            @Override
            public void onDataSendFailed(long uin, int errCode, String bizMsg) {
                // On failure the busy flag is cleared, but pushEnabled and pushRegState stay as
                // they were.
                regPushPending = false;

                WnsBinder.generalCallback(new RemoteData.RegPushResult(), errCode, 0, bizMsg, callback);
            }

        });

        boolean exec = SessionManager.Instance().executeRequest(request);
        if (exec == false) {
            // 请求提交失败, 此次调用失败
            regPushPending = false;
            WnsBinder.generalCallback(new RemoteData.RegPushResult(), 605, 0, WnsError.getErrorMessage(605), callback);
            return;
        }
    }

    /**
     * Posts the whole transfer to the biz thread. Without a B2 ticket the callback gets 520 and
     * nothing is sent; otherwise SessionManager.sendData reports results through the listener. A
     * null callback means no result is delivered.
     */
    public void transfer(final RemoteData.TransferArgs args, final IRemoteCallback callback){

        bizInvoker.getHandler().post(new Runnable()
        {
            public void run(){

                if (_ASSERT)
                    return;

                // 保证建立安全通道
                if (!isAnonymous())
                    ensureB2Login();

                // The ticket is looked up by the uin as a string and as a long. This check runs
                // even when isAnonymous skipped ensureB2Login.
                if (!TicketDB.checkB2Ticket(String.valueOf(getAccountUin()), getAccountUin()))
                {
                    if (callback != null)
                        try
                        {
                            RemoteData.TransferResult r = new RemoteData.TransferResult();
                            r.setInternalWnsCode(520);
                            r.setInternalErrMsg("尚未建立安全通道");

                            WnsLog.i(TAG, "END Transfer(V) => " + r);
                            callback.onRemoteCallback(r.toBundle());
                        }
                        catch(RemoteException e)
                        {
                            WnsLog.e(TAG, "透传回调远端异常", e);
                        }
                    return ;
                }

                SessionManager.Instance().sendData(getAccountUin(), args.getBusiData(), args.getCommand(), args.isTlvFlag(),args.isNeedCompress(),1,args.getTimeout(),args.getPriority(),args.getHttpType(),
                        new OnDataSendListener()
                        {
                            public void onDataSendSuccess(long uin, int wnsCode, Object data, boolean hasMore)
                            {
                                try
                                {
                                    if (callback != null){

                                        // A success that carries no QmfDownstream is sent to
                                        // onDataSendFailed with code 539, so the caller sees a
                                        // failure.
                                        QmfDownstream wnsRsp = (QmfDownstream)data;

                                        if(wnsRsp == null){
                                            onDataSendFailed(uin,539,"Success But No Data !?");
                                            return;
                                        }

                                        RemoteData.TransferResult r = new RemoteData.TransferResult();
                                        r.setInternalWnsCode(wnsRsp.WnsCode);
                                        r.setBizBuffer(wnsRsp.BusiBuff);
                                        r.setInternalBizCode(wnsRsp.BizCode);
                                        r.setInternalErrMsg(wnsRsp.BizErrorMsg);
                                        r.setHasNext(hasMore);
                                        // Here the tlv flag copies hasMore, while progress chunks
                                        // always set it to true and failures set it to false.
                                        r.setTlv(hasMore);

                                        WnsLog.i(TAG, "END Transfer(S) => " + r+"wid:"+wnsRsp.Uin+"seq:"+wnsRsp.Seq+"uid:"+wnsRsp.Uid);

                                        callback.onRemoteCallback(r.toBundle());
                                    }
                                }
                                catch(RemoteException e)
                                {
                                    WnsLog.e(TAG, "透传回调远端异常", e);
                                }
                            }

                            // Each progress chunk reaches the caller as a result with wnsCode 0
                            // and bizCode 0, carrying the raw bytes, with hasNext taken from the
                            // progress flag.
                            public void onDataSendProgress(long uin, boolean progress, byte[] data)
                            {
                                if (callback != null)
                                {
                                    try{
                                        RemoteData.TransferResult r = new RemoteData.TransferResult();
                                        r.setInternalWnsCode(0);
                                        r.setBizBuffer(data);
                                        r.setInternalBizCode(0);
                                        r.setInternalErrMsg(null);
                                        r.setHasNext(progress);
                                        r.setTlv(true);

                                        WnsLog.i(TAG, "END Transfer(V) => " + r);
                                        callback.onRemoteCallback(r.toBundle());
                                    }
                                    catch(RemoteException e)
                                    {
                                        WnsLog.e(TAG, "透传回调远端异常", e);
                                    }
                                }
                            }

                            public void onDataSendFailed(long uin, int wnsCode, String bizMsg)
                            {
                                if (callback != null)
                                {
                                    try{
                                        RemoteData.TransferResult r = new RemoteData.TransferResult();
                                        r.setInternalWnsCode(wnsCode);
                                        r.setBizBuffer(null);
                                        r.setInternalBizCode(0);
                                        r.setInternalErrMsg(bizMsg);
                                        r.setHasNext(false);
                                        r.setTlv(false);

                                        // Failed统一输出Warning
                                        WnsLog.w(TAG, "END Transfer(F) => " + r);
                                        callback.onRemoteCallback(r.toBundle());
                                    }
                                    catch(RemoteException e)
                                    {
                                        WnsLog.e(TAG, "透传回调远端异常", e);
                                    }
                                }
                            }
                        },args.getToken());
            }
        });
    }

    /**
     * _ASSERT is checked when this is called, not when the runnable runs. The runnable gets the B2
     * ticket first and then asks SessionManager to refresh this uin's settings.
     */
    public void updateConfig(){

        WnsLog.i(TAG, "Guest Account need Configs");

        if (_ASSERT)
            return;
        bizInvoker.getHandler().post(new Runnable()
        {
            public void run(){
                ensureB2Login();
                SessionManager.Instance().updateSetting(getAccountUin());
            }
        });
    }

    /**
     * The flag is read before it is set, so only the first handshake in the process sees false.
     * That call sends scene 1; later handshakes send scene 2.
     */
    public boolean afterHandshakeSendHeartbeat(){

        Boolean hasKissed = FIRST_KISS;
        synchronized(AbstractBizServant.class)
        {
            FIRST_KISS = true;
        }

        return heartbeat(hasKissed ? (byte) 2 : (byte) 1);

    }


    /**
     * Returns false under _ASSERT; otherwise passes the scene, the biz handler and this servant to
     * HeartbeatManager and returns its result.
     */
    public boolean heartbeat(byte hbScene){

        return  _ASSERT ? false
                : HeartbeatManager.getInstance().sendHeartbeat(hbScene, bizInvoker.getHandler(), this);

    }

    /**
     * Throws RuntimeException when no business type is configured. IM and SIMPLE both call
     * simpleLogOff with the same arguments; any other type is only logged.
     */
    public void logout(boolean tellServer){

        Const.BusinessType buss = WnsGlobal.getClient().getBusiness();
        WnsLog.i(TAG, "Logout of " + getAccountUin() + ", tellServer = " + tellServer + ", businessType=" + buss);

        if(buss == null)
            throw new RuntimeException("must set businessType");

        switch(buss){
            case IM:
                SessionManager.Instance().simpleLogOff(getAccountUin(), tellServer, true);
                break;
            case SIMPLE:
                SessionManager.Instance().simpleLogOff(getAccountUin(), tellServer, true);
                break;
            default:
                WnsLog.e(TAG, "unknown business type");
        }

    }

    /**
     * 在业务线程上确保B2票据可用
     */
    public void ensureSafeChannel() {

        // ensureB2Login must run on the biz thread, so it is queued as a message instead of being
        // called directly.
        bizInvoker.getHandler().sendEmptyMessage(BIZ_ENSURE_B2);
    }

    /**
     * 确保B2票据可用
     */
    public boolean ensureB2Login()
    {
        // Any caller that receives false treats it as having no B2 ticket, for example bind and
        // regPush report 520.
        if (_ASSERT)
            return false;

        ensureRunOnBizThread();

        boolean b2Available = TicketDB.checkB2Ticket(String.valueOf(getAccountUin()), getAccountUin());

        // GetWid is requested only when no valid ticket is stored; an existing ticket returns true
        // at once.
        if (!b2Available)
        {
            WnsLog.w(TAG, "BEGIN B2Login for <" + accountUin + "> ...");

            b2LoginFinished = false;

            buildSafeChannel(getAccountUin());

            // The flag check and the wait do not share one lock. If the callback has already set
            // the flag, the wait is skipped. An interrupt or the 90000 ms limit (longer than the
            // default 60000 ms request timeout) simply ends the wait.
            if (!b2LoginFinished)
                synchronized (SERVER_LOGIN_LOCK)
                {
                    try
                    {
                        SERVER_LOGIN_LOCK.wait(90 * 1000);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            else
                WnsLog.w(TAG, "B2Login Lock Detected, Callback got before Call");
        }

        // The result is read again from TicketDB rather than taken from the callback's code, so
        // true means a ticket was actually stored.
        return TicketDB.checkB2Ticket(String.valueOf(getAccountUin()), getAccountUin());
    }

    /**
     * Sends a GetWid request and returns without waiting; the callbacks feed onB2LoginResult. If
     * code 2103 was recorded less than 60 s ago, the thread first sleeps out the rest of that
     * window.
     */
    private void buildSafeChannel(final long sn) {
        ensureRunOnBizThread();

        if (System.currentTimeMillis() - lastOverloadTime < GETWID_INTERVAL) {
            try {
                // Example: a 2103 failure at time T followed by a call at T+20000 gives a sleep of
                // 60000 - (T+20000) + T = 40000 ms.
                Thread.sleep(GETWID_INTERVAL - System.currentTimeMillis() + lastOverloadTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int timeOut = (int)ConfigManager.getInstance().getSetting().getLong("RequestTimeout", 60 * 1000);
        GetWidRequest request = new GetWidRequest(sn, null);
        request.setReqeustTimeOut(timeOut);
        request.setCallback(new OnDataSendListener() {

            @Override
            public void onDataSendProgress(long uin, boolean hasNext, byte[] data) {
            }

            @Override
            public void onDataSendSuccess(long uin, int wnsCode, Object data, boolean hasNext) {
                // Adopts the uin from the server before saving the ticket under it, so later
                // checkB2Ticket lookups use the same key.
                setAccountUin(uin);
                B2Ticket b2 = (B2Ticket)data;
                TicketDB.saveB2Ticket(uin, b2, true);
                onB2LoginResult(wnsCode);
                parent.onBizStateUpdate();
            }

            @Override
            public void onDataSendFailed(long uin, int wnsCode, String bizMsg) {
                // Only code 2103 starts the 60 s throttle. Every failure still wakes the waiting
                // ensureB2Login through onB2LoginResult.
                if (wnsCode == 2103) {
                    lastOverloadTime = System.currentTimeMillis();
                    WnsLog.e(TAG, "set " + lastOverloadTime);
                }
                onB2LoginResult(wnsCode);
            }

        });
        SessionManager.Instance().executeRequest(request);
    }

    /**
     * Logs and then throws IllegalStateException when called from any thread other than
     * bizInvoker's.
     */
    private void ensureRunOnBizThread() {
        if (Thread.currentThread() != bizInvoker.getThread()) {
            IllegalStateException ex = new IllegalStateException("must run on bizInvoker thread");
            WnsLog.e(TAG, "", ex);
            throw ex;
        }
    }

    /**
     * Apart from the _ASSERT check, this and the next two callbacks take no action in this class.
     */
    public void onHeartBeatResult(int errorCode, byte scene)
    {
        if (_ASSERT)
            return;
    }

    /**
     *  网络状态变迁
     */
    public void onNetworkStateChanged(NetworkState lastState, NetworkState newState)
    {
        if (_ASSERT)
            return;

    }

    public void onSessionStateChanged(int last, int newState)
    {
        if(_ASSERT)
            return;
    }

    /**
     * Each lifecycle hook sends a heartbeat with its own scene byte: 7 for a new session, 5 for
     * foreground, 6 for background.
     */
    public void onNewSession()
    {
        WnsLog.i(TAG, "heartbeat to update login state");
        heartbeat((byte) 7);
    }

    public void onEnterForeground()
    {
        WnsLog.i(TAG, "heartbeat to notify entering foreground");
        heartbeat((byte) 5);
    }

    public void onEnterBackground()
    {
        WnsLog.i(TAG, "heartbeat to notify entering background");
        heartbeat((byte) 6);
    }

    /**
     *
     * @param ret
     * @return always true
     */
    public boolean onB2LoginResult(int ret)
    {
        // The ret value is only logged. The flag is set before notifyAll, so a waiter that has not
        // started waiting yet sees it and skips the wait.
        if (_ASSERT)
            return true;

        WnsLog.i(TAG, "END B2Login of " + getAccountUin() + ", ret = " + ret);

        b2LoginFinished = true;
        synchronized (SERVER_LOGIN_LOCK)
        {
            SERVER_LOGIN_LOCK.notifyAll();
        }

        return true;
    }

    public void onPushRegisterResult(int ret, Request request)
    {
    }


    /**
     * Returns false under _ASSERT, when push is disabled, or for a null or empty list. Otherwise
     * it copies each message's Data and MsgTag into a PushData, passes the array to
     * WnsNotify.sendPush, and returns true.
     */
    public boolean onPushArrived(List<STMsg> pushes)
    {
        if (_ASSERT)
            return false;

        if(!isPushEnabled())
            return false;

        int len = (pushes == null) ? 0 : pushes.size();

        if (len < 1)
            return false;

        PushData[] pd = new PushData[len];

        for(int i=0;i<len;i++){
            pd[i] = PushData.create();
            pd[i].setData(pushes.get(i).Data);
            pd[i].setMsgTag(pushes.get(i).MsgTag);
        }

        // 交给WnsNotify接口，统一分发PUSH
        WnsNotify.sendPush(pd);

        return true;
    }

    @Override
    public String toString()
    {
        // Produces the record that instanceFactory reads back. For example, uin 12345, appUid
        // "u1", push enabled and pushUID "p1" give "12345;u1;true;p1;".
        return "" + accountUin + ";" + (BizGlobal.appUid == null ? "" : BizGlobal.appUid) + ";" + pushEnabled + ";" + BizGlobal.pushUID + ";";
    }


    /** 状态恢复操作 */
    public static boolean isAvailableProtection(String savedInstance)
    {
        // Accepts any saved record.
        return true;
    }

    /**
     * A null record or an exception in the constructor is logged and gives null. Parse errors
     * inside fromSavedInstance do not throw; they give an instance with recovered set to false.
     */
    public static AbstractBizServant instanceFactory(WnsBinder mThread, String savedInstance)
    {
        AbstractBizServant newInstance = null;

        try
        {
            String[] sArr = savedInstance.split(";");
            newInstance = new AbstractBizServant(mThread, sArr);
        }
        catch(Exception e)
        {
            WnsLog.e("AbstractBizServant", "BizServant Recovery Failed", e);
        }

        return newInstance;
    }

    /**
     * Creates a new servant whose constructor queues the B2 login.
     */
    public static AbstractBizServant instanceFactory(WnsBinder mThread, long uin, boolean pushEnable)
    {
        return new AbstractBizServant(mThread, uin, pushEnable);
    }

    /**
     * Fields are applied in order, so values set before a failure stay set. A record with fewer
     * than three fields, or a uin that is not a number, returns false; the result is true only
     * when the uin is positive.
     */
    public boolean fromSavedInstance(String[] sArr)
    {
        boolean re = true;

        try
        {
            setAccountUin(Long.valueOf(sArr[0]));
            BizGlobal.appUid = sArr[1];
            // Boolean.valueOf gives true only for "true" in any letter case, so anything else
            // turns push off.
            pushEnabled = Boolean.valueOf(sArr[2]);
            if (sArr.length > 3)
                BizGlobal.pushUID = sArr[3];

            re = getAccountUin() > 0;
        }
        catch(Exception e)
        {
            re = false;
            WnsLog.e(TAG, "BizServant Recovery Failed", e);
        }

        return re;
    }

    public WnsBinder getParent() {
        return parent;
    }

    public void setParent(WnsBinder parent) {
        this.parent = parent;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * The flag argument is not used here; only the enable value is stored.
     */
    public void setPushArgs(boolean enable, int flag) {
        synchronized(this)
        {
            pushEnabled = enable;
        }
    }

    public long getAccountUin() {
        return accountUin;
    }

    /**
     * Log lines for this account then use the tag "Biz.<uin>"; until the first call the tag is
     * "Biz.X".
     */
    public void setAccountUin(long accountUin) {
        this.accountUin = accountUin;
        this.TAG = "Biz." + getAccountUin();
    }

    public boolean isRecovered() {
        return recovered;
    }

    public void setRecovered(boolean rs) {
        recovered = rs;
    }

    /**
     * Always false in this class, so transfer always runs ensureB2Login first. A subclass can
     * override it to skip that step.
     */
    public boolean isAnonymous()
    {
        return false;
    }

    protected boolean allowRegPush()
    {
        return true;
    }
}
