/*
 * Wraps a native connection library behind IConnection. The static block loads two native
 * libraries once for the class, and each instance registers a weak reference to itself with native
 * code. Native code reports events through the static postEventFromNative, which routes each event
 * id to an instance method that forwards it to the registered IConnectionCallback. Java payloads
 * of posted messages travel as integer handles: PostMessage stores the object in a map under a
 * fresh number, passes only that number to native code, and OnMsgProc later removes the object by
 * that number and hands it to the MsgProc given when posting. If loading failed, constructors skip
 * native setup and PostMessage returns false.
 */
package com.tencent.wns.network;

import android.util.SparseArray;

import com.tencent.base.os.Native;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.MsgProc;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionImpl implements IConnection
{
    private static final String TAG = "ConnectionImpl";

    private long mNativeContext;

    // message id in c++
    private static final int MSG_ID_ON_START = 0;
    private static final int MSG_ID_ON_CONNECT = 1;
    private static final int MSG_ID_ON_DISCONNECT = 2;
    private static final int MSG_ID_ON_ERROR = 3;
    private static final int MSG_ID_ON_TIMEOUT = 4;
    private static final int MSG_ID_ON_RECV = 5;
    private static final int MSG_ID_ON_SENDBEGIN = 6;
    private static final int MSG_ID_ON_SENDEND = 7;
    private static final int MSG_ID_ON_MSGPROC = 8;
    /**
     * Maps event ids to names; used only to label the verbose log line in postEventFromNative.
     */
    private static SparseArray<String> msgMap;
    /**
     * Written only in the static initializer, then read by constructors and PostMessage to decide
     * whether native calls may be made.
     */
    private static volatile boolean mIsLoaded;

    static
    {
        mIsLoaded = false;
        Statistic stat = AccessCollector.getInstance().create();
        long beginTime = System.currentTimeMillis();
        try
        {
            boolean loadLib1 = Native.loadLibrary("networkbase");
            boolean loadLib2 = Native.loadLibrary("wnsnetwork");

            // If networkbase failed but wnsnetwork then loaded, networkbase is tried a second
            // time.
            if(!loadLib1 && loadLib2)
                loadLib1 = Native.loadLibrary("networkbase");

            mIsLoaded = loadLib1 && loadLib2;

            // Runs even when a load returned false; if it throws, the catch below forces mIsLoaded
            // to false.
            native_init();
        }
        catch (Throwable t) {
            WnsLog.e(TAG, "System.loadLibrary failed", t);
            stat.setValue(17, t.getMessage());
            mIsLoaded = false;
        }
        finally {
            // Runs whether loading succeeded or threw, so every class load reports one statistic
            // with the elapsed milliseconds and a 0 or -1 result, and delivers it immediately.
            stat.setValue(9, 10000);
            stat.setValue(10, "wns.so.load");
            stat.setValue(12, System.currentTimeMillis() - beginTime);
            stat.setValue(11, mIsLoaded ? 0 : -1);
            AccessCollector.getInstance().collect(stat);
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();
        }

        WnsLog.i(TAG, "loadLibrary return " + mIsLoaded);

        msgMap = new SparseArray<String>();
        msgMap.put(MSG_ID_ON_START, "onStart");
        msgMap.put(MSG_ID_ON_CONNECT, "onConnect");
        msgMap.put(MSG_ID_ON_DISCONNECT, "onDisconnect");
        msgMap.put(MSG_ID_ON_ERROR, "onError");
        msgMap.put(MSG_ID_ON_TIMEOUT, "onTimeout");
        msgMap.put(MSG_ID_ON_RECV, "onRecv");
        msgMap.put(MSG_ID_ON_SENDBEGIN, "onSendBegin");
        msgMap.put(MSG_ID_ON_SENDEND, "onSendEnd");
        msgMap.put(MSG_ID_ON_MSGPROC, "onMsgProc");
    }

    /**
     * Holds PostMessage payloads until OnMsgProc claims them. Handles come from mReferenceNo,
     * which starts at 1, so handle 0 means no payload.
     */
    private ConcurrentHashMap<Integer, Object> mMsgObjectMap = new ConcurrentHashMap<Integer, Object>();
    private AtomicInteger mReferenceNo = new AtomicInteger(1);
    private int mType = 0;
    /**
     * Overwritten by every PostMessage, so the proc from the most recent post receives all later
     * OnMsgProc calls.
     */
    private MsgProc mMsgProc = null;
    private IConnectionCallback mCallback = null;

    public ConnectionImpl(final int type)
    {
        if (mIsLoaded)
        {
            this.mType = type;
            try
            {
                // Native code holds only a weak reference, so this object can still be collected;
                // postEventFromNative drops events once it is gone.
                native_setup(new WeakReference<ConnectionImpl>(this), mType, 1);
            }
            catch (Throwable t)
            {
                WnsLog.e(TAG, "native_setup failed", t);
            }
        }
    }

    public static boolean isLibLoaded()
    {
        return mIsLoaded;
    }

    /**
     * Releases the native side when the collector finalizes this object; exceptions are logged,
     * not rethrown.
     */
    @Override
    protected void finalize()
    {
        try
        {
            native_finalize();
        }
        catch (Exception e)
        {
            WnsLog.e(TAG, "native_finalize", e);
        }
    }

    /**
     * Stores a non-null lParam under a new handle, then posts the handle instead of the object.
     * For example, the first two non-null posts use handles 1 and 2, and a null lParam posts 0.
     */
    @Override
    public boolean PostMessage(int uMsg, Object lParam, int wParam, MsgProc proc)
    {
        boolean isPost = false;

        if (!mIsLoaded)
        {
            WnsLog.e(TAG, "PostMessage failed:lib is unloaded");

            return isPost;
        }

        mMsgProc = proc;

        Integer lParamIndex = 0;

        if (lParam != null)
        {
            lParamIndex = mReferenceNo.getAndIncrement();
            mMsgObjectMap.put(lParamIndex, lParam);
        }

        try
        {
            isPost = this.PostMessage(uMsg, lParamIndex, wParam);
        }
        catch (Throwable t)
        {
            WnsLog.e(TAG, "postMessage failed", t);
        }

        return isPost;
    }

    @Override
    public void setCallback(IConnectionCallback callback)
    {
        this.mCallback = callback;
    }

    /**
     * The server address is not tracked on the Java side; these getters return null and 0.
     */
    @Override
    public String getServerIP()
    {
        return null;
    }

    @Override
    public int getServerPort()
    {
        return 0;
    }

    @Override
    public int getConnectionType()
    {
        return this.mType;
    }

    /**
     * Entry point called from native code with the weak reference given to native_setup.
     * Exceptions from handlers are logged and not passed back to the caller; an unknown id is only
     * logged.
     */
    private static void postEventFromNative(Object connectionRef, int msg, int arg1, int arg2, Object obj)
    {
        try
        {
            ConnectionImpl conn = (ConnectionImpl) ((WeakReference) connectionRef).get();
            if (conn != null)
            {
                WnsLog.v(TAG, "postEventFromNative msg:" + msgMap.get(msg));

                switch (msg)
                {
                    case MSG_ID_ON_START:
                        conn.onStart();
                        break;
                    case MSG_ID_ON_CONNECT:
                        // A non-zero arg1 means connected; arg2 carries the error code.
                        conn.OnConnect(arg1 != 0, arg2);
                        break;
                    case MSG_ID_ON_DISCONNECT:
                        conn.OnDisconnect();
                        break;
                    case MSG_ID_ON_ERROR:
                        conn.onError(arg1);
                        break;
                    case MSG_ID_ON_TIMEOUT:
                        conn.OnTimeOut(arg1, arg2);
                        break;
                    case MSG_ID_ON_RECV:
                        // For receive events, obj is the received byte array.
                        conn.OnRecv((byte[]) obj);
                        break;
                    case MSG_ID_ON_SENDBEGIN:
                        conn.onSendBegin(arg1);
                        break;
                    case MSG_ID_ON_SENDEND:
                        conn.onSendEnd(arg1);
                        break;
                    case MSG_ID_ON_MSGPROC:
                        // obj is used as the key into mMsgObjectMap, so the payload is found only
                        // if obj is an Integer equal to the handle that was posted.
                        conn.OnMsgProc(arg1, obj, arg2);
                        break;
                    default:
                        WnsLog.e(TAG, "Unknown message type " + msg);
                }
            }
        }
        catch (Exception e)
        {
            WnsLog.e(TAG, "postEventFromNative Exception", e);
        }
    }

    /**
     * Ignores level and logs every native message at debug level under the "wnsnetwork" tag.
     */
    public static void printLog(int level, String log)
    {
        WnsLog.d("wnsnetwork", log);
    }

    /**
     * Each event forwarder returns false when no callback is set; otherwise it returns the
     * callback's result.
     */
    public boolean onStart()
    {
        return mCallback == null ? false : mCallback.onStart();
    }

    public boolean OnConnect(boolean bConnect, int dwErrorCode)
    {
        return mCallback == null ? false : mCallback.OnConnect(bConnect, dwErrorCode);
    }

    public boolean OnDisconnect()
    {
        return mCallback == null ? false : mCallback.OnDisconnect();
    }

    public boolean onError(int dwErrorCode)
    {
        return mCallback == null ? false : mCallback.onError(dwErrorCode);
    }

    public boolean OnTimeOut(int dwCookie, int dwTimeOut)
    {
        return mCallback == null ? false : mCallback.OnTimeOut(dwCookie, dwTimeOut);
    }

    public boolean OnRecv(byte[] recvData)
    {
        return mCallback == null ? false : mCallback.OnRecv(recvData);
    }

    public boolean onSendBegin(int dwCookie)
    {
        return mCallback == null ? false : mCallback.onSendBegin(dwCookie);
    }

    public boolean onSendEnd(int dwCookie)
    {
        return mCallback == null ? false : mCallback.onSendEnd(dwCookie);
    }

    /**
     * Returns false without touching the map when no proc has been set. For handle 0 or an unknown
     * handle, remove yields null and the proc receives null.
     */
    public boolean OnMsgProc(int uMsg, Object lParam, int wParam)
    {
        boolean isPost = false;

        if (mMsgProc == null)
        {
            return isPost;
        }

        Object obj = mMsgObjectMap.remove(lParam);
        mMsgProc.OnMsgProc(uMsg, obj, wParam);
        isPost = true;

        return isPost;
    }

    private final native void native_finalize();

    private final native void native_setup(Object mCallbackPtr, int type, int version);

    private static final native void native_init();

    /**
     * Native counterpart that takes the integer handle created by the public PostMessage overload.
     */
    public native boolean PostMessage(int uMsg, int lParam, int wParam);

    /*--------------------------------------------------------------*/
    /*----------------------all native mehtod-----------------------*/
    /*--------------------------------------------------------------*/
    @Override
    public native boolean SendData(byte[] data, int len, int dwCookie, int timeOut);

    @Override
    public native void removeAllSendData();

    @Override
    public native boolean connect(String ip, int port, String localIP, int localPort, int nServerType, int nTimeOut);

    @Override
    public native boolean disconnect();

    @Override
    public native void wakeUp();

    @Override
    public native void removeSendData(int dwCookie);

    @Override
    public native boolean start();

    @Override
    public native boolean stop();

    @Override
    public native boolean isRunning();

    @Override
    public native boolean isSendDone(int dwCookie);
}
