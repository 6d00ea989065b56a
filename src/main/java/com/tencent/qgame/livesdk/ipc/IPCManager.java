/*
 * Routes IPC traffic between one Client and any number of IIPCEventListener observers. A tracked
 * request gets an increasing seq stamped into its bundle, waits in requestQueue with a timeout
 * scheduled, and leaves the queue on a matching reply, a failed send or the timeout, whichever
 * removes it first. Every response, real or synthesized, is posted to the main thread before
 * observers see it. Push, bind, disconnect and death notices reach observers on whatever thread
 * calls the matching on* method. Queue changes happen under a lock on requestQueue.
 */
package com.tencent.qgame.livesdk.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接收所有来自service的数据, 做分发
 */
public class IPCManager {

    private static final String TAG = IPCManager.class.getSimpleName();
    /**
     * Each dispatch loop iterates a snapshot of this list, so an observer can register or
     * unregister from inside a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IIPCEventListener> mObservers = new CopyOnWriteArrayList<>();
    private Client mClient;
    /**
     * Bound to the main looper, so every posted response runs on the main thread no matter which
     * thread produced it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * 30 * 1000 = 30000, passed unchanged as the delay to addTimeoutCheck for every tracked
     * request.
     */
    private static final int TIMEOUT = 30 * 1000;
    private TimeoutManager timeoutManager = null;
    /**
     * Starts at 0 and advances only in addToRequest, so the first request gets 0 and the second
     * gets 1. After Integer.MAX_VALUE it wraps to a negative value.
     */
    private volatile int seq = 0;
    private Vector<RequestItem> requestQueue = new Vector<>();
    private TimeoutManager.TimeoutObserver mTimeoutObserver = new TimeoutManager.TimeoutObserver() {
        @Override
        public void onTimeOut(int seq) {
            // If a reply or a failed send already took this seq, reqItem is null and the timeout
            // does nothing. This keeps failure results from being reported twice.
            final RequestItem reqItem = removeRequest(seq);
            if (reqItem != null) {
                LiveLog.d(TAG, "on req timeout seq: " + seq);
                Bundle rspbundle = new Bundle();
                setRespCode(rspbundle, IPCConstant.FAIL_CODE_TIMEOUT);
                // The fail code is nested inside the original request bundle, so observers still
                // see the request's cmd and seq next to 1001.
                reqItem.reqbundle.putBundle(IPCConstant.KEY_RESPONSE_DATA, rspbundle);
                //回调到主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IPCManager.this.dispatchRsp(reqItem.reqbundle);
                    }
                });
            }
        }
    };

    /**
     * The JVM initializes Holder on the first call, which builds the instance lazily and without
     * extra locking.
     */
    public static IPCManager getInstance() {
        return Holder.instance;
    }

    private IPCManager() {
    }

    public void onBindToService() {
        dispatchBindToService();
    }

    public void onRspFromServer(final Bundle rsp) {
        if (rsp != null) {
            int seq = rsp.getInt("seq");
            LiveLog.d(TAG, "dispatchResp seq:", seq);
            // Removing by the reply's seq cancels that request's timeout check, so it will not
            // later report 1001.
            removeRequest(seq);
            // The success code goes at the reply's top level, unlike failures, which nest it under
            // KEY_RESPONSE_DATA.
            setRespCode(rsp, IPCConstant.CODE_SUC);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IPCManager.this.dispatchRsp(rsp);
                }
            });
        }
    }

    public void onPushMsgFromServer(Bundle pushMsg) {
        dispatchPushMsg(pushMsg);
    }

    public void onDisconnectWithService() {
        dispatchDisconnectWithService();
    }

    public void onServiceDied() {
        dispatchServiceDied();
    }

    private void dispatchRsp(Bundle rsp) {
        if (rsp == null) {
            LiveLog.d(TAG, "dispatchResp is null");
            return;
        }
        LiveLog.d(TAG, "cmd =", rsp.getString(IPCConstant.KEY_CMD));
        for (IIPCEventListener observer : mObservers) {
            observer.onResponse(rsp);
        }
    }

    private void dispatchBindToService() {
        if(!LiveSdkManager.IS_PUBLIC_VERSION) {
            LiveLog.d(TAG, "dispatchBindToService");
        }
        for (IIPCEventListener observer : mObservers) {
            observer.onBindedToService();
        }
    }

    private void dispatchPushMsg(Bundle pushMsg) {
        if(!LiveSdkManager.IS_PUBLIC_VERSION) {
            LiveLog.d(TAG, "dispatchPushMsg");
        }
        for (IIPCEventListener observer : mObservers) {
            observer.onPushMsg(pushMsg);
        }
    }

    private void dispatchDisconnectWithService() {
        if(!LiveSdkManager.IS_PUBLIC_VERSION) {
            LiveLog.d(TAG, "dispatchDisconnectWithService");
        }
        for (IIPCEventListener observer : mObservers) {
            observer.onDisconnectWithService();
        }
    }

    private void dispatchServiceDied() {
        if(!LiveSdkManager.IS_PUBLIC_VERSION) {
            LiveLog.d(TAG, "dispatchServiceDied");
        }
        for (IIPCEventListener observer : mObservers) {
            observer.onServiceDied();
        }
    }

    /**
     * Lazily creates the single Client that bind, unbind, binding checks and sends all share.
     */
    public Client getClient() {
        if (mClient == null) {
            mClient = new Client();
        }
        return mClient;
    }

    private void runOnUiThread(Runnable r) {
        if (r != null) {
            // post always queues, even when called on the main thread, so observers run after the
            // calling method has returned.
            mHandler.post(r);
        }
    }

    public void registerObserver(IIPCEventListener observer) {
        // Null and already-registered observers are ignored, so each observer gets one callback
        // per event.
        if (observer != null && (!mObservers.contains(observer))) {
            mObservers.add(observer);
        }
    }

    public void unRegisterObserver(IIPCEventListener observer) {
        if (observer != null && (mObservers.contains(observer))) {
            mObservers.remove(observer);
        }
    }


    public void bindService(Context context) {
        getClient().bindService(context);
    }

    public void unBindService(Context context) {
        getClient().unBindService(context);
    }

    public boolean isServiceClientBinded() {
        return getClient().isClientBinded();
    }

    public void sendRemoteReq(Bundle reqBundle, boolean withoutTimeout) {
        // With no bound client the request is dropped after only a log line, and no failure
        // response reaches observers.
        if (!isServiceClientBinded()) {
            LiveLog.d(TAG, "client not bind to server");
            return;
        }
        if (withoutTimeout) {
            sendIpcReqWithoutTimeout(reqBundle);
        } else {
            sendIpcReq(reqBundle);
        }
    }

    private void sendIpcReq(Bundle reqbundle) {
        boolean sendSuc = false;
        // A null bundle throws in non-public builds and returns silently in public ones.
        if (reqbundle == null) {
            if(!LiveSdkManager.IS_PUBLIC_VERSION) {
                throw new NullPointerException("reqbundle should not be null!!!");
            } else {
                return;
            }
        }
        RequestItem reqItem;
        if ((reqItem = addToRequest(reqbundle)) != null) {
            // addToRequest never returns null, so this branch always runs. The bundle sent is the
            // caller's own, now carrying "seq".
            sendSuc = getClient().onReqToServer(reqItem.reqbundle);
            if (!sendSuc) {
                int reqSeq = reqbundle.getInt("seq");
                // Removing the request cancels its 30000 timeout, so a failed send reports only
                // 1002.
                reqItem = removeRequest(reqSeq);
                LiveLog.d(TAG, "sendServiceIpcReq unbind fail seq:"+seq);
                if (reqItem != null) {
                    final Bundle rspbundle = new Bundle();
                    setRespCode(rspbundle, IPCConstant.FAIL_CODE_UNBIND);
                    reqItem.reqbundle.putBundle(IPCConstant.KEY_RESPONSE_DATA, rspbundle);
                    // reqItem is reassigned above, so a separate final copy is needed for the
                    // anonymous Runnable to capture.
                    final RequestItem reqItem2 = reqItem;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IPCManager.this.dispatchRsp(reqItem2.reqbundle);
                        }
                    });
                }
            }
        }
    }

    /**
     * This path stamps no seq, schedules no timeout and queues nothing. Its only synthesized
     * result is 1002 when the send fails.
     */
    private void sendIpcReqWithoutTimeout(final Bundle reqbundle) {
        if (reqbundle != null) {
            boolean sendSuc = false;
            sendSuc = getClient().onReqToServer(reqbundle);
            if (!sendSuc) {
                LiveLog.d(TAG, "sendServiceIpcReq unbind fail seq:"+seq);
                final Bundle rspbundle = new Bundle();
                setRespCode(rspbundle, IPCConstant.FAIL_CODE_UNBIND);
                reqbundle.putBundle(IPCConstant.KEY_RESPONSE_DATA, rspbundle);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IPCManager.this.dispatchRsp(reqbundle);
                    }
                });
            }
        }
    }

    /**
     * The lock keeps seq assignment, timeout scheduling and queue insertion atomic with respect to
     * removeRequest. The caller's bundle is modified by having "seq" written into it.
     */
    public RequestItem addToRequest(Bundle req) {

        synchronized (requestQueue) {
            RequestItem reqItem = new RequestItem(seq++, req);
            checkTimerInit();
            LiveLog.d(TAG, "add to req queue seq: " + reqItem.seq);
            reqItem.timeoutTask = timeoutManager.addTimeoutCheck(reqItem.seq, TIMEOUT);
            requestQueue.add(reqItem);
            return reqItem;
        }
    }

    /**
     * Scans linearly and returns the matching item, or null when the seq is not queued, for
     * example after it was already removed.
     */
    public RequestItem removeRequest(int seq) {
        synchronized (requestQueue) {
            RequestItem item = null;
            int reqSeq = 0;
            Iterator<RequestItem> iterator = requestQueue.iterator();
            while (iterator.hasNext()) {
                item = iterator.next();
                reqSeq = item.seq;
                if (reqSeq == seq) {
                    LiveLog.d(TAG, "remove req queue seq:" + seq);
                    timeoutManager.removeTimeoutCheck(item.timeoutTask);
                    // Removing from the Vector during iteration is only harmless because the
                    // method returns at once and never calls next() again.
                    requestQueue.remove(item);
                    LiveLog.d(TAG, "after remove req queue size:" + requestQueue.size());
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Runs only inside addToRequest's synchronized block, so at most one TimeoutManager is
     * created.
     */
    private void checkTimerInit() {
        if (timeoutManager == null) {
            timeoutManager = new TimeoutManager(mTimeoutObserver);
            timeoutManager.init();
        }
    }

    private static class RequestItem {
        Bundle reqbundle;
        int seq;
        /**
         * Handle returned by addTimeoutCheck, kept so removeRequest can cancel exactly this
         * request's check.
         */
        Runnable timeoutTask;

        public RequestItem(int seq, Bundle reqdata) {
            this.seq = seq;
            // Uses the same literal key "seq" that onRspFromServer reads back from server replies.
            reqdata.putInt("seq", seq);
            this.reqbundle = reqdata;
        }
    }

    /**
     * Package-private helper that writes the code under KEY_FAIL_CODE and ignores a null bundle.
     */
    void setRespCode(Bundle respbundle, int failCode) {
        if (respbundle != null) {
            respbundle.putInt(IPCConstant.KEY_FAIL_CODE, failCode);
        }
    }

    private static class Holder {
        private static final IPCManager instance = new IPCManager();
    }
}
