/*
 * Holds an ordered list of command dispatchers and offers each PushCommand to them in insertion
 * order until one accepts it.
 */
package com.tencent.qgame.component.wns.push;

import com.tencent.qgame.component.utils.GLog;

import java.util.ArrayList;

class PushCommandDecoder {
    private static final String TAG = "PushCommandDecoder";

    private ArrayList<IPushDispatcher<PushCommand>> mDispatcher = new ArrayList<>();

    public PushCommandDecoder() {
    }

    /**
     * If no dispatcher returns true, the command is logged and then dropped.
     */
    public void dispatchDecodeCommand(PushCommand pushCommand) {
        GLog.i(TAG, "Receive push command cmd=" + pushCommand.pushCmd);

        if (mDispatcher == null || mDispatcher.size() <= 0) {
            return;
        }

        for (IPushDispatcher<PushCommand> dispatcher : mDispatcher) {
            if (dispatcher.dispatch(pushCommand)) {
                GLog.i(TAG, "Receive push command dispatch by " + dispatcher.getDispatcherName());
                return;
            }
        }
    }

    /**
     * Duplicates, judged by equals, are ignored, so each dispatcher is offered a given command
     * only once.
     */
    public void addDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        if (!mDispatcher.contains(dispatcher)) {
            mDispatcher.add(dispatcher);
        }
    }

    /**
     * Removing a dispatcher that was never added does nothing.
     */
    public void removeDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        if (mDispatcher.contains(dispatcher)) {
            mDispatcher.remove(dispatcher);
        }
    }

}
