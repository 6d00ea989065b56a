/*
 * Holds an ordered list of message dispatchers and offers each PushMsg to them in insertion order
 * until one returns true.
 */
package com.tencent.qgame.component.wns.push;

import com.tencent.qgame.component.utils.GLog;

import java.util.ArrayList;

class PushMessageDecoder {
    private static final String TAG = "PushMessageDecoder";

    private ArrayList<IPushDispatcher<PushMsg>> mDispatcher = new ArrayList<>();

    public PushMessageDecoder() {
    }

    /**
     * Logs the whole raw JSON. A message that no dispatcher accepts is dropped.
     */
    public void dispatchDecodeMsg(PushMsg msg) {
        GLog.i(TAG, "Receive push msg msg=" + msg.pushStr);

        if (mDispatcher == null || mDispatcher.size() <= 0) {
            return;
        }

        for (IPushDispatcher<PushMsg> dispatcher : mDispatcher) {
            if (dispatcher.dispatch(msg)) {
                GLog.i(TAG, "Receive push msg dispatch by " + dispatcher.getDispatcherName());
                return;
            }
        }
    }

    /**
     * Equal dispatchers are added only once, so registering twice does not cause double delivery.
     */
    public void addDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        if (!mDispatcher.contains(dispatcher)) {
            mDispatcher.add(dispatcher);
        }
    }

    /**
     * Removing a dispatcher that is not registered does nothing.
     */
    public void removeDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        if (mDispatcher.contains(dispatcher)) {
            mDispatcher.remove(dispatcher);
        }
    }

}
