/*
 * Parses WNS push batches into message or command objects and routes them to two decoders, each
 * holding its own dispatcher list. A batch handed to dispatchPushMessage is processed inside a
 * Runnable posted to ThreadManager. There getMessage turns each PushData into a PushMsg or a
 * PushCommand according to its JSON type field, and the result goes to the matching decoder.
 * Dispatchers registered through the add methods receive the pushes dispatched after that.
 * Anything that fails to parse is logged and skipped.
 */
package com.tencent.qgame.component.wns.push;

import android.text.TextUtils;

import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.utils.thread.ThreadManager;
import com.tencent.wns.client.data.PushData;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    private static PushManager mInstance;
    private PushCommandDecoder mPushCommandDecoder = new PushCommandDecoder();
    private PushMessageDecoder mPushMessageDecoder = new PushMessageDecoder();

    private static final String TAG = "PushMessageManager";

    /**
     * Creates one shared instance on first use with double-checked locking; the constructor is
     * package-private, so outside code goes through here.
     */
    public static PushManager getInstance() {
        if (mInstance == null) {
            synchronized (PushManager.class) {
                if (mInstance == null) {
                    mInstance = new PushManager();
                }
            }
        }

        return mInstance;
    }

    PushManager() {
    }

    public void dispatchPushMessage(final PushData[] pushDatas) {

        // A null array fails here, before anything is posted.
        Preconditions.checkNotNull(pushDatas);
        ThreadManager.postImmediately(new Runnable() {
            @Override
            public void run() {
                // The whole batch is handled in the posted Runnable, not in the body of this call.
                for (PushData pushData : pushDatas) {
                    GLog.i(TAG, "push data = " + pushData);

                    IPushMessage message = getMessage(pushData);
                    // A null message, from empty data, bad JSON or an unknown type, matches
                    // neither branch and is skipped.
                    if (message instanceof PushMsg) {
                        mPushMessageDecoder.dispatchDecodeMsg((PushMsg) message);
                    } else if (message instanceof PushCommand) {
                        mPushCommandDecoder.dispatchDecodeCommand((PushCommand) message);
                    }

                }
            }
        }, null, false);
    }

    public static IPushMessage getMessage(PushData pushData) {
        IPushMessage message = null;
        // Decodes the bytes with the platform default charset; no bytes are empty data.
        String jsonStr = pushData.getData() == null ? "" : new String(pushData.getData());
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // A missing or non-integer type throws JSONException, which is caught below and
                // leaves the result null. Types other than 0 and 1 also give null.
                int type = json.getInt("type");
                if (type == IPushMessage.TYPE_MESSAGE) {
                    PushMsg pushMsg = new PushMsg();
                    pushMsg.type = IPushMessage.TYPE_MESSAGE;
                    pushMsg.pushStr = jsonStr;
                    message = pushMsg;
                } else if (type == IPushMessage.TYPE_CMD) {
                    // For {"type":1,"cmd":"x","uid":42} this yields pushCmd "x", userId 42, and an
                    // empty msgId and content.
                    message = new PushCommand();
                    PushCommand command = (PushCommand) message;

                    command.msgId = json.optString("msgid", "");
                    command.pushCmd = json.optString("cmd", "");
                    command.content = json.optString("content", "");
                    command.userId = json.optLong("uid", 0);
                }
            } catch (JSONException e) {
                GLog.e(TAG, "parse json error:" + e.getMessage());
            }
        }
        return message;
    }

    /**
     * 注册命令消息的解析、监听实现
     */
    public void addCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        mPushCommandDecoder.addDispatcher(dispatcher);
    }

    /**
     * 注册Msg消息解析、监听实现
     */
    public void addMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        mPushMessageDecoder.addDispatcher(dispatcher);
    }

    /**
     * 移除指定的命令监听实现
     */
    public void removeCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        mPushCommandDecoder.removeDispatcher(dispatcher);
    }

    /**
     * 移除指定的消息监听实现
     */
    public void removeMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        mPushMessageDecoder.removeDispatcher(dispatcher);
    }
}
