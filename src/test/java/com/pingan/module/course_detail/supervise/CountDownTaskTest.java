/*
 * Checks CountDownTask's timing without real waiting. setUp routes the computation scheduler to a
 * TestScheduler, so time moves only through advanceTimeBy, and runs main-thread work on the
 * trampoline; tearDown resets both plugins. The listener counts how often a countdown ends.
 */
package com.pingan.module.course_detail.supervise;

import static org.junit.Assert.assertEquals;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountDownTaskTest {
    private final TestScheduler clock = new TestScheduler();
    private int timeOvers;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void countsDownOnceAcrossPausesUntilRestart() {
        CountDownTask task = new CountDownTask(30);
        task.setListener(() -> timeOvers++);
        task.resume();
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        task.pause();
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        // A 30 s count: 20 s run, then the 60 s spent paused are not counted.
        assertEquals(0, timeOvers);
        task.resume();
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // Resuming adds 10 s, bringing the total to 30, so the count ends once.
        assertEquals(1, timeOvers);
        task.resume();
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        // Resuming after the end does not count again; only restart() starts a new count.
        assertEquals(1, timeOvers);
        task.restart();
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        assertEquals(2, timeOvers);
        task.restart();
        task.release();
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        // A release right after a restart cancels that count, so no end follows.
        assertEquals(2, timeOvers);
    }

    @Test
    public void aCountRestartedWhenItEndsResumesAfterAPause() {
        final CountDownTask task = new CountDownTask(10);
        task.setListener(() -> {
            // Restarting from inside the listener begins a new 10 s count on the first end only.
            if (++timeOvers == 1) task.restart();
        });
        task.resume();
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        task.pause();
        task.resume();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        // After 15 s the first end came at 10 s and 5 s of the new count had passed; pause and
        // resume keep those 5 s, so 5 more end it.
        assertEquals(2, timeOvers);
    }
}
