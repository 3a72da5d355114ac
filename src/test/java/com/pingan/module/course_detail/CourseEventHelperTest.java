/*
 * Checks what CourseEventHelper writes under the PAData log tag, reading it back through
 * ShadowLog. last splits the newest message into event id, label, attributes and source. course
 * builds a CourseItem with one audio courseware and a chosen current position, and key resolves
 * the string resources used as attribute names. The tests cover a play event, a speed event whose
 * position is past the list, and OnAudioWidgetListenerProxy, which logs only once a helper is set
 * and forwards to the wrapped listener either way.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.pingan.module.course_detail.audiocourse.view.OnAudioWidgetListener;
import com.pingan.module.course_detail.audiocourse.view.OnAudioWidgetListenerProxy;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.support.CourseEventHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** C20 course analytics: each event carries the course, the current courseware and its own keys. */
@RunWith(RobolectricTestRunner.class)
public class CourseEventHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * curPos selects the current courseware, and only position 0 exists in this one-item list.
     */
    private static CourseItem course(int curPos) {
        CourseItem course = new CourseItem();
        course.setCourseId("c1");
        course.setCourseName("保险基础");
        List<ClassItem> list = new ArrayList<>();
        list.add(new Gson().fromJson("{\"coursewareId\":\"w1\",\"fileName\":\"第一讲\",\"type\":\"audio\"}", ClassItem.class));
        course.setCourseWareList(list);
        course.setCurClassPos(curPos);
        return course;
    }

    /** The last event as PAData logs it: eventId|label|attrs|from. */
    private static String[] last() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PAData");
        // The pipe is escaped because an unescaped "|" in the regex means alternation and would
        // split between every character.
        return logs.get(logs.size() - 1).msg.split("\\|");
    }

    private String key(int res) {
        return context.getString(res);
    }

    @After
    public void tearDown() {
        PaCourseInfoFragment.courseItem = null;
    }

    @Test
    public void c20_playEventCarriesCourseCoursewareAndScreen() {
        // The course is stored in the static field as well as passed to the helper; tearDown
        // clears the static field.
        PaCourseInfoFragment.courseItem = course(0);
        new CourseEventHelper(R.string.courseDetail, "首页", course(0)).clickPlay(true);
        String[] event = last();
        assertEquals(key(R.string.courseDetail), event[0]);
        assertEquals(key(R.string.courseDetail_click_play), event[1]);
        assertEquals("首页", event[3]);
        String attrs = event[2];
        assertTrue(attrs.contains(key(R.string.key_course_id) + "=c1"));
        assertTrue(attrs.contains(key(R.string.key_course_title) + "=保险基础"));
        assertTrue(attrs.contains(key(R.string.key_course_ware_id) + "=w1"));
        assertTrue(attrs.contains(key(R.string.key_course_ware_title) + "=第一讲"));
        // clickPlay(true) is logged with the small-screen value.
        assertTrue(attrs.contains(key(R.string.key_screen_status) + "=" + key(R.string.value_small_screen)));
        assertTrue(attrs.contains(key(R.string.key_page_from) + "=首页"));
        // no subject was opened, so no subject keys
        assertFalse(attrs.contains(key(R.string.key_subject_id) + "="));
    }

    @Test
    public void aPositionPastTheListSendsNoCoursewareKeys() {
        // With position 3 past the one-item list, neither courseware nor course keys appear, while
        // the speed and the full-screen value for true still do.
        new CourseEventHelper(R.string.courseDetail, "首页", course(3)).swichSpeed(true, "1.5x");
        String attrs = last()[2];
        assertFalse(attrs.contains(key(R.string.key_course_ware_id) + "="));
        assertFalse(attrs.contains(key(R.string.key_course_id) + "="));
        assertTrue(attrs.contains(key(R.string.key_play_speed) + "=1.5x"));
        assertTrue(attrs.contains(key(R.string.key_screen_status) + "=" + key(R.string.value_full_screen)));
    }

    @Test
    public void floatingBarActionsAreRecordedThenPassedOn() {
        final List<String> calls = new ArrayList<>();
        OnAudioWidgetListenerProxy proxy = new OnAudioWidgetListenerProxy(new OnAudioWidgetListener() {
            @Override
            public void onCollapse() {
                calls.add("collapse");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }
        });
        // With no helper set, the proxy only forwards the call and logs nothing.
        proxy.onCollapse();
        assertEquals("[collapse]", calls.toString());
        // The count is taken before the helper is attached, so the later check proves exactly two
        // events were logged, one per call.
        int before = ShadowLog.getLogsForTag("PAData").size();
        proxy.setEventHelper(new CourseEventHelper(R.string.courseDetail, "首页", course(0)));
        proxy.onCollapse();
        assertEquals(key(R.string.courseDetail_audio_bg_switch), last()[1]);
        assertTrue(last()[2].contains(key(R.string.key_type) + "=" + key(R.string.value_shrink)));
        proxy.onStop();
        assertEquals(key(R.string.courseDetail_audio_bg_close), last()[1]);
        assertEquals(before + 2, ShadowLog.getLogsForTag("PAData").size());
        assertEquals("[collapse, collapse, stop]", calls.toString());
    }
}
