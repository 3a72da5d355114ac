package com.pingan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pingan.common.core.base.StatisticsBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StatisticsBaseTest {

    /** Learning-time statistics as the app's subclasses keep them: saves and uploads counted. */
    static class Stats extends StatisticsBase {
        final AtomicInteger saves = new AtomicInteger();
        final AtomicInteger uploads = new AtomicInteger();

        @Override
        public void uploadStatistics() {
            uploads.incrementAndGet();
        }

        @Override
        protected void saveStatistics() {
            saves.incrementAndGet();
        }

        void pause(boolean p) {
            isPause = p;
        }
    }

    @Test
    public void timerSavesEveryPeriodExceptWhilePausedAndEndUploads() throws Exception {
        Stats stats = new Stats();
        stats.start(Collections.singletonMap("courseId", "C1"), (Activity) null, 40);
        Thread.sleep(400);
        assertTrue("saves " + stats.saves.get(), stats.saves.get() >= 3);
        stats.pause(true);
        Thread.sleep(60);
        int paused = stats.saves.get();
        Thread.sleep(200);
        assertEquals(paused, stats.saves.get());
        stats.pause(false);
        stats.start(Collections.singletonMap("courseId", "C2"), (Activity) null, 100000);
        // starting another courseware ends the first: one last save and an upload
        assertEquals(paused + 1, stats.saves.get());
        assertEquals(1, stats.uploads.get());
    }
}
