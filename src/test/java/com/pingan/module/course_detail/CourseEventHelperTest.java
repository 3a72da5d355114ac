package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.google.gson.Gson;
import com.pingan.common.core.padata.PAData;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** C20 course analytics: each event carries the course, the current courseware and its own keys. */
@RunWith(RobolectricTestRunner.class)
public class CourseEventHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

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

    private PAData.Event last() {
        List<PAData.Event> events = PAData.getEvents();
        return events.get(events.size() - 1);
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
        PaCourseInfoFragment.courseItem = course(0);
        new CourseEventHelper(R.string.courseDetail, "首页", course(0)).clickPlay(true);
        PAData.Event event = last();
        assertEquals(key(R.string.courseDetail), event.eventId);
        assertEquals(key(R.string.courseDetail_click_play), event.label);
        assertEquals("首页", event.from);
        Map<String, String> attrs = event.attrs;
        assertEquals("c1", attrs.get(key(R.string.key_course_id)));
        assertEquals("保险基础", attrs.get(key(R.string.key_course_title)));
        assertEquals("w1", attrs.get(key(R.string.key_course_ware_id)));
        assertEquals("第一讲", attrs.get(key(R.string.key_course_ware_title)));
        assertEquals(key(R.string.value_small_screen), attrs.get(key(R.string.key_screen_status)));
        assertEquals("首页", attrs.get(key(R.string.key_page_from)));
        // no subject was opened, so no subject keys
        assertFalse(attrs.containsKey(key(R.string.key_subject_id)));
    }

    @Test
    public void aPositionPastTheListSendsNoCoursewareKeys() {
        new CourseEventHelper(R.string.courseDetail, "首页", course(3)).swichSpeed(true, "1.5x");
        Map<String, String> attrs = last().attrs;
        assertFalse(attrs.containsKey(key(R.string.key_course_ware_id)));
        assertFalse(attrs.containsKey(key(R.string.key_course_id)));
        assertEquals("1.5x", attrs.get(key(R.string.key_play_speed)));
        assertEquals(key(R.string.value_full_screen), attrs.get(key(R.string.key_screen_status)));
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
        proxy.onCollapse();
        assertEquals("[collapse]", calls.toString());
        int before = PAData.getEvents().size();
        proxy.setEventHelper(new CourseEventHelper(R.string.courseDetail, "首页", course(0)));
        proxy.onCollapse();
        assertEquals(key(R.string.courseDetail_audio_bg_switch), last().label);
        assertEquals(key(R.string.value_shrink), last().attrs.get(key(R.string.key_type)));
        proxy.onStop();
        assertEquals(key(R.string.courseDetail_audio_bg_close), last().label);
        assertEquals(before + 2, PAData.getEvents().size());
        assertEquals("[collapse, collapse, stop]", calls.toString());
    }
}
