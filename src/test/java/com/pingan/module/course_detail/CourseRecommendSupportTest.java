/*
 * Drives the recommended-courses block for course C1001 from the first page of rows to opening a
 * course. It loads a page from StandInServer, checks paging and visibility, taps refresh to fetch
 * the next page, then taps a row. server.log holds one "METHOD path" entry per request. The test
 * slices it from the size it noted before the tap, so only requests made by the refresh are
 * searched.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.DetailActivity;
import com.pingan.base.util.Global;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.http.CourseRecommendApi;
import com.pingan.module.course_detail.support.CourseRecommendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** C13: the recommended-courses footer pages through the stand-in's list and opens a course. */
@RunWith(RobolectricTestRunner.class)
public class CourseRecommendSupportTest {

    @Test
    public void c13_recommendedCoursesShowInPagesAndARowOpensItsCourse() throws Exception {
        StandInServer server = StandInServer.start();
        ScreensTestSupport.login();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseRecommendSupport support = new CourseRecommendSupport(activity);
        final View block = support.initView();
        final LinearLayout rows = (LinearLayout) block.findViewById(R.id.course_recommend_content);
        support.initCourseInfo("C1001", "高效沟通的五个方法");
        ScreensTestSupport.idleUntil(() -> rows.getChildCount() == 3);
        // five courses in pages of three: two pages, so the block and its refresh show
        assertEquals(2, support.getTotalPage());
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals(View.VISIBLE, block.findViewById(R.id.course_recommend_refresh).getVisibility());
        assertEquals("时间管理音频课", ((TextView) rows.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());

        // Entries from this index on were made after the refresh tap.
        int requests = server.log.size();
        block.findViewById(R.id.course_recommend_refresh).performClick();
        // Of five courses, the second page holds the last two, so the row count drops from 3 to 2.
        ScreensTestSupport.idleUntil(() -> rows.getChildCount() == 2);
        assertTrue(server.log.subList(requests, server.log.size()).contains("POST " + CourseRecommendApi.PATH));

        // Opening a course starts DetailActivity and leaves a PaCourseInfoFragment in Global's
        // mDetailFragment for it to show. It also finishes the host activity, as the next three
        // checks show.
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(Global.getInstance().mDetailFragment instanceof PaCourseInfoFragment);
        assertTrue(activity.isFinishing());
    }
}
