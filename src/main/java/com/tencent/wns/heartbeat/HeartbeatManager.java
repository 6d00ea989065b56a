/*
 * Decides whether a heartbeat may be sent for a scene code and, if so, queues it at the front of a
 * caller-supplied Handler. The strategy, by default the one from StrategyFactory, is consulted
 * twice: canSendHB gates the queuing, and enableResetHBPeriod is checked after the send. In the
 * background a wake lock is acquired before posting, and the queued Heartbeat releases it by its
 * sequence number after running, keeping the device awake between queuing and sending.
 */
package com.tencent.wns.heartbeat;

import android.os.Handler;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.biz.AbstractBizServant;
import com.tencent.wns.session.SessionManager;

public class HeartbeatManager {
    public static final String TAG = "HeartbeatManager";

    private static HeartbeatManager instance = new HeartbeatManager();

    private HeartbeatStrategy strategy = StrategyFactory.getDefaultHeartbeatStrategy();

    public static HeartbeatManager getInstance() {
        return instance;
    }

    public void setStrategy(HeartbeatStrategy strategy)
    {
        this.strategy = strategy;
    }

    /**
     * Throws IllegalStateException if setStrategy was given null. A true result means the
     * heartbeat was queued, not that it has been sent.
     */
    public boolean sendHeartbeat(byte scene, Handler env, AbstractBizServant bizServant) {
        if (strategy == null) {
            throw new IllegalStateException("must set strategy  first");
        }

        if (strategy.canSendHB(scene)) {
            return sendHB(scene, env, bizServant);
        } else {
            WnsLog.i(TAG, "cant't send heartbeat scene=" + scene + ", strategy=" + strategy);
            return false;
        }
    }

    private boolean sendHB(byte scene, Handler env, AbstractBizServant bizServant) {
        // Stays -1 in the foreground, and that value is still passed to release when the heartbeat
        // runs.
        int wakelockSeq = -1;
        if (!WnsGlobal.isForeground()) {
            wakelockSeq = WakeLockManager.getInstance().acquire(Global.getApplicationContext());
        }
        // Posting at the front makes the heartbeat run ahead of messages already waiting on that
        // Handler.
        env.postAtFrontOfQueue(new Heartbeat(scene, bizServant, wakelockSeq));
        return true;
    }

    private void resetHBPeriod() {
        WnsLog.w(TAG, "reset heartbeat period");
    }


    public class Heartbeat implements Runnable {
        byte scene = (byte)3;
        AbstractBizServant bizServant;
        int wakelockSeq;

        public Heartbeat(byte heartbeatScene, AbstractBizServant bizServant, int wakelockSeq) {
            scene = heartbeatScene;
            this.bizServant = bizServant;
            this.wakelockSeq = wakelockSeq;
        }

        @Override
        public void run() {
            // Login is ensured before the heartbeat is sent for the servant's account.
            bizServant.ensureB2Login();

            SessionManager.Instance().sendHeartBeat(bizServant.getAccountUin(), scene);

            if (strategy.enableResetHBPeriod(scene)) {
                resetHBPeriod();
            }

            WakeLockManager.getInstance().release(wakelockSeq);
        }

    }
}
