/*
 * Builds a two-level hierarchical state machine out of recording states and checks the shared log
 * for the order of enter, exit, handled messages and state-change notices. The cases are a
 * transition between parents, falling back to a parent, deferring a message, and halting. sync()
 * sends a runnable through the machine's own queue and waits for it, so everything sent earlier
 * has already been handled and logged. Every test depends on startup filling the first three log
 * entries: "A enter", "a1 enter" and "-> a1".
 */
package com.tencent.qgame.component.utils.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
    private final List<String> log = new CopyOnWriteArrayList<>();

    /** Logs enter, exit and the messages it handles. */
    private class Rec extends State {
        final String name;
        /**
         * The varargs are boxed, so contains(msg.what) compares boxed ints.
         */
        final List<Integer> handled;

        Rec(String name, Integer... handled) {
            this.name = name;
            this.handled = Arrays.asList(handled);
        }

        @Override
        public void enter() {
            log.add(name + " enter");
        }

        @Override
        public void exit() {
            log.add(name + " exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            // NOT_HANDLED makes the machine offer the message to the parent state next.
            if (!handled.contains(msg.what)) {
                return NOT_HANDLED;
            }
            log.add(name + " " + msg.what);
            return HANDLED;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /** a1 under A, b1 under B. In a1: 1 goes to b1, 3 is deferred and goes to b1, 4 halts; A handles 2. */
    private class Machine extends StateMachine {
        final State b1 = new Rec("b1", 3, 6);
        final State a1 = new Rec("a1") {
            @Override
            public boolean processMessage(Message msg) {
                // Deferring happens before the transition, so the machine holds message 3 and
                // delivers it again once b1 is current, before messages already queued, such as 6.
                if (msg.what == 3) {
                    deferMessage(msg);
                }
                if (msg.what == 4) {
                    transitionToHaltingState();
                } else if (msg.what == 1 || msg.what == 3) {
                    transitionTo(b1);
                } else {
                    return NOT_HANDLED;
                }
                return HANDLED;
            }
        };

        Machine() {
            super("test");
            // addState takes the state and then its parent: a1 sits under a parent that handles 2,
            // and b1 under one that handles nothing.
            addState(a1, new Rec("A", 2));
            addState(b1, new Rec("B"));
            setInitialState(a1);
            start();
        }

        @Override
        protected void onStateChanged(IState state) {
            // Logged after each transition finishes, including the initial state and HaltingState.
            log.add("-> " + state.getName());
        }

        /** Waits until the machine has handled all that was sent before. */
        void sync() throws InterruptedException {
            CountDownLatch done = new CountDownLatch(1);
            // The message carries only a runnable and goes through the machine's queue. The
            // countdown therefore runs on the machine's thread once every earlier message is done.
            sendMessage(Message.obtain(null, done::countDown));
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // "|" is added on the test thread and marks where the sync point fell in the log.
            log.add("|");
        }
    }

    @Test
    public void transitionExitsAndEntersAcrossParents() throws Exception {
        Machine m = new Machine();
        m.sync();
        m.sendMessage(1);
        m.sync();
        // a1 and b1 share no ancestor, so the transition leaves both a1 and A before it enters B
        // and then b1.
        assertEquals(Arrays.asList("A enter", "a1 enter", "-> a1", "|",
                "a1 exit", "A exit", "B enter", "b1 enter", "-> b1", "|"), log);
        assertEquals(m.b1, m.getCurrentState());
    }

    @Test
    public void unhandledMessageReachesParent() throws Exception {
        Machine m = new Machine();
        m.sendMessage(2);
        m.sync();
        // Index 3 is the first entry after the three startup entries.
        assertEquals("A 2", log.get(3));
    }

    @Test
    public void deferredMessageIsHandledAfterTheTransitionBeforeLaterOnes() throws Exception {
        Machine m = new Machine();
        m.sendMessage(3);
        m.sendMessage(6);
        m.sync();
        // Entries 3 to 5 are "a1 exit", "A exit" and "B enter", so the slice from 6 begins at b1's
        // enter.
        assertEquals(Arrays.asList("b1 enter", "-> b1", "b1 3", "b1 6", "|"), log.subList(6, 11));
    }

    @Test
    public void haltingExitsAllAndDropsLaterMessages() throws Exception {
        Machine m = new Machine();
        m.sendMessage(4);
        m.sendMessage(2);
        m.sync();
        // Message 2, sent after halting, is never logged: the marker follows "-> HaltingState"
        // directly.
        assertEquals(Arrays.asList("a1 exit", "A exit", "-> HaltingState", "|"), log.subList(3, 7));
    }
}
