/*
 * Builds the exam footer for course C1001, waits for its rows to load from StandInServer, then
 * checks the third row's title and that tapping that row reports its paper number. The listener is
 * attached before initData so that the later tap is recorded. The rows sit in the first child of
 * the exam list view, not in the list view itself.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.base.activity.BaseActivity;
import com.pingan.module.course_detail.entity.CourseExamItem;
import com.pingan.module.course_detail.support.CourseExamSupport;
import com.pingan.module.course_detail.view.CourseDetailExamListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** C13: the exam footer of the course page, filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseExamSupportTest {

    @Test
    public void c13_examFooterListsTheCourseExamsAndReportsTheRowTapped() throws Exception {
        StandInServer.start();
        ScreensTestSupport.login();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseExamSupport support = new CourseExamSupport(activity, "C1001");
        LinearLayout footer = support.initView();
        final List<String> opened = new ArrayList<>();
        support.attachListener(new CourseDetailExamListView.OnListener() {
            @Override
            public void onExamItemClicked(View view, CourseExamItem item) {
                opened.add(item.getPaperNo());
            }
        });
        // initData only starts the request, and the rows are added later on the main looper. That
        // is why the count is polled below instead of read at once.
        support.initData();
        final LinearLayout rows = (LinearLayout) ((CourseDetailExamListView) footer.findViewById(R.id.course_exam_list)).getChildAt(0);
        ScreensTestSupport.idleUntil(() -> rows.getChildCount() == 3);
        // When isWaiting is false, the loading state was cleared once the exam data arrived.
        assertFalse(activity.isWaiting());
        assertEquals("沟通技巧结业考试", ((TextView) rows.getChildAt(2).findViewById(R.id.course_exam_item_title)).getText().toString());
        // The third row is the last of the three. Its paper number, P101, is the only entry the
        // listener records.
        rows.getChildAt(2).performClick();
        assertEquals("[P101]", opened.toString());
    }
}
