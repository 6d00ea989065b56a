package com.tencent.qgame.component.utils.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hierarchical state machine on its own handler thread. A message goes to the current state, and
 * up through its parents until one handles it. A transition asked for while a message is handled
 * runs after it: the states that the new one does not share with the current one exit (innermost
 * first) and the new ones enter (outermost first); then the deferred messages are queued first and
 * {@link #onStateChanged} is called.
 */
public class StateMachine {
    private final String mName;
    /**
     * State to parent, null for a root; a state that was never added also has no parent, so a
     * message stops there.
     */
    private final Map<State, State> mParents = new HashMap<>();
    private final List<Message> mDeferred = new ArrayList<>();
    private final State mHaltingState = new HaltingState();
    private final Handler mHandler;
    /**
     * Written only on the machine's thread; volatile so that getCurrentState from other threads
     * sees the last transition.
     */
    private volatile State mCurrentState;
    private State mInitialState;
    private State mDestState;
    private boolean mDbg;

    protected StateMachine(String name) {
        mName = name;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                State state = mCurrentState;
                // Walks up from the current state until a state returns true; when none does, the
                // message is dropped.
                while (state != null && !state.processMessage(msg)) {
                    state = mParents.get(state);
                }
                if (state == null && mDbg) {
                    Log.d(mName, "unhandled message " + msg.what);
                }
                // Runs even for an unhandled message, so a transitionTo called inside
                // processMessage takes effect after it returns.
                performTransitions();
            }
        };
        addState(mHaltingState);
    }

    /** Adds a state under a parent (null for none); a parent not added yet is added as a root. */
    protected void addState(State state, State parent) {
        // Adding a state again moves it under the new parent; putIfAbsent keeps a parent's
        // existing parent.
        mParents.put(state, parent);
        if (parent != null) {
            mParents.putIfAbsent(parent, null);
        }
    }

    protected void addState(State state) {
        addState(state, null);
    }

    protected void setInitialState(State state) {
        mInitialState = state;
    }

    /** Enters the initial state and its parents on the machine's thread. */
    public void start() {
        // Posted so that enter runs on the machine's thread, after anything the caller sets up
        // before returning.
        mHandler.post(() -> {
            mDestState = mInitialState;
            performTransitions();
        });
    }

    public void setDbg(boolean dbg) {
        mDbg = dbg;
    }

    protected void transitionTo(State state) {
        // Only records the target; the last call before the transition runs wins. Call it on the
        // machine's thread.
        mDestState = state;
    }

    /** Goes to a state that handles every message by dropping it. */
    protected void transitionToHaltingState() {
        transitionTo(mHaltingState);
    }

    /** Keeps a copy of the message being handled, to be handled again after the next transition. */
    protected void deferMessage(Message msg) {
        // A copy, because the handler recycles the original once handleMessage returns.
        mDeferred.add(Message.obtain(msg));
    }

    protected void removeMessages(int what) {
        // Removes only queued messages; deferred ones are requeued at the next transition.
        mHandler.removeMessages(what);
    }

    protected IState getCurrentState() {
        return mCurrentState;
    }

    /** Called on the machine's thread once a transition to this state is done. */
    protected void onStateChanged(IState state) {
        if (mDbg) {
            Log.d(mName, "state " + state.getName());
        }
    }

    private void performTransitions() {
        while (mDestState != null) {
            State dest = mDestState;
            mDestState = null;
            // The target and its ancestors, innermost first.
            List<State> path = new ArrayList<>();
            for (State s = dest; s != null; s = mParents.get(s)) {
                path.add(s);
            }
            State common = mCurrentState;
            // Exits from the current state up to the lowest state shared with the target; common
            // stays null when they share none.
            while (common != null && !path.contains(common)) {
                common.exit();
                common = mParents.get(common);
            }
            // E.g. current A/B/C, target A/B/D: C exits, D enters, A and B stay. A transition to
            // the current state enters and exits nothing.
            for (int i = common == null ? path.size() - 1 : path.indexOf(common) - 1; i >= 0; i--) {
                path.get(i).enter();
            }
            mCurrentState = dest;
            // Sent in reverse at the front of the queue so they keep the order they were deferred
            // in: m1, m2 are queued as m1, m2, before anything else.
            for (int i = mDeferred.size() - 1; i >= 0; i--) {
                mHandler.sendMessageAtFrontOfQueue(mDeferred.get(i));
            }
            mDeferred.clear();
            // Called for each target, intermediate ones included, when enter or exit asks for
            // another transition.
            onStateChanged(dest);
        }
    }

    public Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return mHandler.obtainMessage(what, arg1, arg2, obj);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessage(int what, int arg1) {
        sendMessage(what, arg1, 0);
    }

    public void sendMessage(int what, int arg1, int arg2) {
        sendMessage(what, arg1, arg2, null);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(obtainMessage(what, arg1, arg2, obj));
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        // arg1 and arg2 are 0.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, obj), delayMillis);
    }

    private static class HaltingState extends State {
        @Override
        public boolean processMessage(Message msg) {
            // Handles everything, so no message reaches a parent while halted.
            return HANDLED;
        }
    }
}
