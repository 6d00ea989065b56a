/*
 * Checks that TimeoutManager passes a check's id to its callback once, after the check's delay has
 * passed on Robolectric's shadow clock, and never for a check that was removed. Checks of 0 ms
 * serve as markers for what has already come due, and a blocking queue lets the test wait for each
 * firing.
 */
package com.tencent.qgame.livesdk.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeoutManagerTest {

    /**
     * Checks run in the order that they fall due, so a check of 0 ms that fires first shows that
     * no earlier one was due.
     */
    @Test
    public void checkFiresOnceAfterItsTimeAndARemovedOneNever() throws Exception {
        BlockingQueue<Integer> fired = new LinkedBlockingQueue<>();
        // The callback puts each id on a blocking queue so the test thread can wait for it with a
        // poll timeout.
        TimeoutManager manager = new TimeoutManager(fired::add);
        manager.init();
        Runnable removed = manager.addTimeoutCheck(1, 1000);
        manager.addTimeoutCheck(2, 30000);
        // Check 1 is due at 1000 ms, but removing it now means it must not fire even after the
        // clock passes 29999 ms.
        manager.removeTimeoutCheck(removed);

        ShadowSystemClock.advanceBy(Duration.ofMillis(29999));
        // At 29999 ms check 2 is still 1 ms short, so marker 3 comes first.
        manager.addTimeoutCheck(3, 0);
        assertEquals(Integer.valueOf(3), fired.poll(5, TimeUnit.SECONDS));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals(Integer.valueOf(2), fired.poll(5, TimeUnit.SECONDS));

        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // A minute later marker 4 arrives alone, and the empty queue then shows that check 2 did
        // not repeat and check 1 never fired.
        manager.addTimeoutCheck(4, 0);
        assertEquals(Integer.valueOf(4), fired.poll(5, TimeUnit.SECONDS));
        assertTrue(fired.isEmpty());
    }
}
