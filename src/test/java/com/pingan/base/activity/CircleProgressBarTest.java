/*
 * Checks that CircleProgressBar animates its arc up to the full sweep over time rather than
 * drawing it at once. The listener keeps the latest angle and the uptime when 360 is first
 * reached. Robolectric's main looper advances the clock during idleFor, so the animation frames
 * run against that simulated time.
 */
package com.pingan.base.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.pingan.base.activity.widget.CircleProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressBarTest {
    /**
     * -1 marks "no callback yet" for both fields.
     */
    private float current = -1;
    private long doneAt = -1;

    @Test
    public void b10_arcGrowsToTheSweepOverTheGivenSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        CircleProgressBar bar = new CircleProgressBar(app, null);
        // The 360 sweep and the final argument 1 match the 360-degree end and the one-second
        // timing asserted below.
        bar.setCircleInfo(0xff2fb774, 2.5f, -90, 360, 1);
        bar.setCircleProgressBarListener(new CircleProgressBar.OnCircleProgressBarListener() {
            @Override
            public void onCircleProgressBarListener(float sweepAngle, float currentAngle) {
                current = currentAngle;
                // The doneAt < 0 check stores only the first time 360 is reached, so later frames
                // at 360 don't push doneAt forward.
                if (currentAngle == 360f && doneAt < 0) {
                    doneAt = SystemClock.uptimeMillis();
                }
            }
        });
        long start = SystemClock.uptimeMillis();
        bar.start();
        // 1500 ms runs past the expected 1000 ms end, so the last reported angle should already be
        // 360.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(360f, current, 0.01f);
        // One second of animation: the full sweep is reached after about 1000 ms, not at once.
        assertEquals(1000, doneAt - start, 100);
    }
}
