/*
 * Drives InterstitialHelperBase through a subclass whose timing and readiness are fixed at
 * construction, with a counting action, to pin down when showThen runs that action.
 * completeIfReady and completeIfDismissed stand for the ad becoming ready and being dismissed; the
 * cases call them out of order and twice to show the action runs once.
 */
package com.ixbevia.ninja.wallpaper;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** When showThen runs the caller's action: once, at the moment the ad's timing gives. */
public class InterstitialHelperBaseTest {
    /**
     * One flag answers tryShow, isLoaded and isReady alike, so the ad is either fully ready or
     * not; load does nothing.
     */
    private static final class Ad extends InterstitialHelperBase {
        private final int state;
        private final boolean ready;

        Ad(int state, boolean ready) {
            this.state = state;
            this.ready = ready;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean tryShow(Activity mainActivity) {
            return ready;
        }

        @Override
        protected boolean isLoaded() {
            return ready;
        }

        @Override
        protected boolean isReady() {
            return ready;
        }

        @Override
        protected void load() {
        }
    }

    private static final class Counter implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void actionRunsAtOnceWithoutReadyAdOrWhenNotWaiting() {
        // {timing, ad ready}
        int[][] cases = {{AdTiming.IMMEDIATE, 0}, {AdTiming.AFTER_REQUEST, 0}, {AdTiming.ON_READY, 0},
                {AdTiming.ON_DISMISS, 0}, {AdTiming.IMMEDIATE, 1}, {AdTiming.AFTER_REQUEST, 1}};
        for (int[] timing : cases) {
            Ad ad = new Ad(timing[0], timing[1] == 1);
            Counter action = new Counter();
            // showThen's answer follows the ad's readiness, whatever the timing.
            assertEquals(timing[1] == 1, ad.showThen(action));
            assertEquals(1, action.runs);
            // Later signals must not run an action that has already run.
            ad.completeIfReady();
            ad.completeIfDismissed();
            assertEquals(1, action.runs);
        }
    }

    @Test
    public void readyAdHoldsActionUntilItsMoment() {
        Ad onReady = new Ad(AdTiming.ON_READY, true);
        Counter action = new Counter();
        assertTrue(onReady.showThen(action));
        // A dismiss signal does not release an ON_READY action.
        onReady.completeIfDismissed();
        assertEquals(0, action.runs);
        onReady.completeIfReady();
        // A second ready signal must not run it again.
        onReady.completeIfReady();
        assertEquals(1, action.runs);

        Ad onDismiss = new Ad(AdTiming.ON_DISMISS, true);
        Counter replaced = new Counter();
        Counter latest = new Counter();
        onDismiss.showThen(replaced);
        // A second showThen before the dismiss replaces the held action, so only latest runs.
        onDismiss.showThen(latest);
        // A ready signal does not release an ON_DISMISS action.
        onDismiss.completeIfReady();
        assertEquals(0, latest.runs);
        onDismiss.completeIfDismissed();
        onDismiss.completeIfDismissed();
        assertEquals(0, replaced.runs);
        assertEquals(1, latest.runs);
    }
}
