package com.pingan.module.course_detail;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/** Lets background threads (HTTP, DB, Rx io) finish and their results reach the paused main looper. */
public final class Await {
    private Await() {
    }

    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
