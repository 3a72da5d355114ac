package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.DetailActivity;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The course root the comment screen, the audio service and the events read: it loads the course on show. */
@RunWith(RobolectricTestRunner.class)
public class PaCourseInfoFragmentTest {

    @After
    public void tearDown() {
        PaCourseInfoFragment.courseItem = null;
    }

    @Test
    public void pushedCourseLoadsItsCoursewaresAndOpensAtTheOneAskedFor() throws Exception {
        StandInServer.start();
        ScreensTestSupport.login();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PaCourseInfoFragment fragment = PaCourseInfoFragment.newInstance("CW1002B", "C1002", "S9", 0, "时间管理音频课", "推荐", false);
        host.PushFragmentToDetails(fragment);
        Intent intent = shadowOf(host).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ScreensTestSupport.idleUntil(() -> PaCourseInfoFragment.courseItem != null);
        assertEquals("C1002", PaCourseInfoFragment.courseItem.getCourseId());
        assertEquals("时间管理音频课", detail.getTitle().toString());
        assertTrue(PaCourseInfoFragment.courseItem.getCourseWareList().size() > 1);
        assertEquals("CW1002B", PaCourseInfoFragment.courseItem.getCourseWareList()
                .get(PaCourseInfoFragment.courseItem.getCurClassPos()).getCoursewareId());
        assertEquals("S9", PaCourseInfoFragment.getSubject_id());
        assertEquals("推荐", fragment.getFrom());
    }
}
