/*
 * Exercises the floating audio bar with only the application context and no activity. prepare sets
 * the title and total length. setProgress shows elapsed milliseconds as minutes and seconds. Each
 * control tap is reported to the OnAudioWidgetListener. showFloatPlayer attaches the bar as an
 * overlay window only when overlay drawing is allowed. The listener appends a name per callback,
 * so the whole tap sequence is checked in one string.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pingan.base.ZNApplication;
import com.pingan.module.course_detail.audiocourse.view.FloatPlayerView;
import com.pingan.module.course_detail.audiocourse.view.OnAudioWidgetListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** C14 floating audio bar: time text, the actions it reports, and the overlay window. */
@RunWith(RobolectricTestRunner.class)
public class FloatPlayerViewTest {

    @Test
    public void c14_floatingBarShowsTimeReportsActionsAndAttachesAsOverlay() {
        FloatPlayerView bar = new FloatPlayerView(ZNApplication.getZNContext());
        final List<String> calls = new ArrayList<>();
        bar.setListener(new OnAudioWidgetListener() {
            @Override
            public void onPlay() {
                calls.add("play");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onContentClick() {
                calls.add("open");
            }

            @Override
            public void onCollapse() {
                calls.add("collapse");
            }

            @Override
            public void onExpand() {
                calls.add("expand");
            }
        });
        bar.prepare("http://127.0.0.1/a.mp3", null, "第一讲", "保险基础", 3725000, true);
        assertEquals("第一讲", ((TextView) bar.findViewById(R.id.title_text)).getText().toString());
        // 30000 ms is 30 s, so the time reads 00:30.
        bar.setProgress(30000);
        assertEquals("00:30", ((TextView) bar.findViewById(R.id.time_text)).getText().toString());
        // 3725000 ms is 3725 s, which is 62 min 5 s. Minutes are not folded into hours, so it
        // reads 62:05.
        bar.setProgress(3725000);
        assertEquals("62:05", ((TextView) bar.findViewById(R.id.time_text)).getText().toString());

        View button = bar.findViewById(R.id.play_or_pause_button);
        // Before play() the button reports play. After bar.play() the same button reports pause.
        button.performClick();
        bar.play();
        button.performClick();
        // The taps map in order to open (layout), collapse (hide_button), expand (thumbnail) and
        // stop (close_layout).
        bar.findViewById(R.id.layout).performClick();
        bar.findViewById(R.id.hide_button).performClick();
        bar.findViewById(R.id.thumbnail).performClick();
        bar.findViewById(R.id.close_layout).performClick();
        assertEquals("[play, pause, open, collapse, expand, stop]", calls.toString());

        // With overlay drawing denied, the bar stays detached. Once allowed it attaches, showing
        // again with true keeps it attached, and hideFloatPlayer detaches it.
        ShadowSettings.setCanDrawOverlays(false);
        bar.showFloatPlayer(false);
        assertFalse(bar.isAttached());
        ShadowSettings.setCanDrawOverlays(true);
        bar.showFloatPlayer(false);
        assertTrue(bar.isAttached());
        bar.showFloatPlayer(true);
        assertTrue(bar.isAttached());
        bar.hideFloatPlayer();
        assertFalse(bar.isAttached());
    }
}
