/*
 * Pushes CMCommentFragment with a course id and title from a BaseActivity, and then builds the
 * DetailActivity that the push asks for. It checks the screen title, the last log line under the
 * PAData tag, and that the comment list stays visible after a touch.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.DetailActivity;
import com.pingan.module.course_detail.fragment.CMCommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** C21: the legacy comment page, pushed to the detail screen, opens with its title. */
@RunWith(RobolectricTestRunner.class)
public class CMCommentFragmentTest {

    @Test
    public void c21_legacyCommentPageOpensWithItsTitle() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CMCommentFragment fragment = new CMCommentFragment();
        Bundle args = new Bundle();
        args.putString("courseId", "C1001");
        args.putString("courseTitle", "高效沟通的五个方法");
        fragment.setArguments(args);
        host.PushFragmentToDetails(fragment);
        // The push starts an activity instead of showing the fragment in the host, and the
        // recorded intent is used to build the detail screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        assertEquals("评论", detail.getTitle().toString());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("PAData");
        // The last PAData line is split on "|": field 1 must be the comment_display string, and
        // field 2 must hold the course id as key=value.
        String[] shown = events.get(events.size() - 1).msg.split("\\|");
        assertEquals(detail.getString(R.string.comment_display), shown[1]);
        assertTrue(shown[2].contains(detail.getString(R.string.key_course_id) + "=C1001"));

        View list = fragment.getView().findViewById(R.id.list);
        long now = SystemClock.uptimeMillis();
        // A down touch at (10, 10) on the list must leave the list visible.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
