package com.example.newksbao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, for work that comes back from other threads. */
public final class Looping {
    private Looping() {
    }

    /**
     * Polls every 20 ms for up to 10 s of wall time. Sleeping lets other threads progress, and
     * idleFor runs what they post to the main looper. Exceptions from the condition propagate, and
     * a timeout fails the test.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
