/*
 * Client side of a Messenger link to LiveProcessService. bindService starts the binding. On
 * connection, the client registers its own messenger with the server (what 1), reports to
 * IPCManager and watches the server binder for death. Requests go out as what 3 through
 * onReqToServer. Responses (4) and pushes (5) come back on the main looper and are handed to
 * IPCManager. isBind tracks the binding: connection sets it, and disconnect, binder death and
 * unBindService clear it.
 */
package com.tencent.qgame.livesdk.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

public class Client {
    private static final String TAG = Client.class.getSimpleName();
    private Messenger mService = null;
    private volatile boolean isBind = false;
    private volatile boolean isRegisteServerBind = false;


    /**
     * Set as replyTo on every outgoing message, so the server can answer this client; it runs on
     * the main looper.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(Looper.getMainLooper()));

    private class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Errors while handling a response are caught and logged; errors while handling a push
            // are not caught.
            switch (msg.what) {
                case 4: // response from server
                    try {
                        IPCManager.getInstance().onRspFromServer(msg.getData());
                    } catch (Exception e) {
                        LiveLog.d(TAG, "MSG_CLIENT_RSP " + e.getMessage());
                    }
                    break;
                case 5: // push from server
                    IPCManager.getInstance().onPushMsgFromServer(msg.getData());
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }


    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                //当客户端绑定上服务端时，将服务端binder对象转成client端能使用的Messenger对象：mService
                isBind = true;
                mService = new Messenger(service);
                IPCManager.getInstance().onBindToService();

                // register this client with the server
                Message msg = Message.obtain(null, 1);
                msg.replyTo = mMessenger;
                mService.send(msg);

                // The flag keeps the death recipient from being linked twice across reconnections.
                // binderDied clears it, so the next binder is linked again.
                if (!isRegisteServerBind) {
                    try {
                        service.linkToDeath(mServerDeathListener, 0);
                        isRegisteServerBind = true;
                    } catch (RemoteException e) {
                        LiveLog.d(TAG, "client link to death error:" + e.toString());
                        isRegisteServerBind = false;
                    } catch (Exception e) {
                        LiveLog.d(TAG, "client link to death error:" + e.toString());
                        isRegisteServerBind = false;
                    }
                }

            } catch (Exception e) {
                LiveLog.d(TAG, "onServiceConnected " + e.getMessage());
            }
        }

        // mService keeps the old messenger here; onReqToServer clears it once a send fails.
        public void onServiceDisconnected(ComponentName className) {
            isBind = false;
            IPCManager.getInstance().onDisconnectWithService();
        }
    };

    private IBinder.DeathRecipient mServerDeathListener = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LiveLog.d(TAG, "Server is Died");
            isRegisteServerBind = false;
            isBind = false;
            IPCManager.getInstance().onServiceDied();
            LiveMonitor.getInstance().saveProcessInfo(LiveSdkManager.getInstance().getApplication(), 2);
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed. The connection arrives later in mConnection,
     * so isClientBinded stays false until then.
     */
    public void bindService(Context context) {
        try {
            Intent mIntent = new Intent(context, LiveProcessService.class);
            context.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LiveLog.d(TAG, "bindService " + e.getMessage());
        }
    }

    public void unBindService(Context context) {
        // While bound, the server is told this client is leaving; the connection is always
        // released, also when the server died or the bind has not completed yet.
        if (isBind) {
            if (mService != null) {
                try {
                    // tell the server this client is closing
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (Exception e) {
                    LiveLog.d(TAG, "unBindService " + e.getMessage());
                }
            }
        }
        try {
            context.unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            // connection was not registered
        }
        mService = null;
        isBind = false;
    }

    public boolean isClientBinded() {
        return isBind;
    }

    //发送消息给服务端
    public boolean onReqToServer(Bundle bundle) {
        // Returns true only when the message was handed to send. It returns false while mService
        // is null or when send throws; a throwing send also clears mService, so later requests
        // fail until the next connection.
        boolean ret = false;
        if (mService != null) {
            try {
                Message msg = Message.obtain(null, 3, 0, 0);
                msg.replyTo = mMessenger;
                // For sendBigData, the inner "request" bundle goes in msg.obj, and the data bundle
                // is replaced by one that holds only the cmd. The bundle argument must not be
                // null.
                if (bundle.getString("cmd", "").equals("sendBigData")) {
                    msg.obj = bundle.getBundle("request");
                    bundle = new Bundle();
                    bundle.putString("cmd", "sendBigData");
                }
                msg.setData(bundle);
                mService.send(msg);

                ret = true;
            } catch (Exception e) {
                LiveLog.d(TAG, "onReqToServer " + e.getMessage());
                mService = null;
            }
        }
        return ret;
    }
}
