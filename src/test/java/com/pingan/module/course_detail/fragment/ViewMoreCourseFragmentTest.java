/*
 * Pushes the more-courses list screen for a keyword through Screens2Support and checks what the
 * server's answers fill it with. A search keyword with hits yields matching rows whose name
 * colours the key, and a keyword with none falls back to chart rows. Tapping a row makes the
 * global detail fragment a course page. setUp starts the server and logs a user in, and tearDown
 * closes every pushed screen so each test begins with none open. The last test first opens a book
 * course page and reads a chapter, then checks that a second course page still opens and loads.
 */
package com.pingan.module.course_detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.DetailActivity;
import com.pingan.base.util.Global;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.Screens2Support;
import com.pingan.jar.utils.common.LoginBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** C9: more courses by search, else the charts; a row opens the course. */
@RunWith(RobolectricTestRunner.class)
public class ViewMoreCourseFragmentTest {

    @After
    public void tearDown() {
        // Closes all screens pushed during the test, so no page from this test remains open in the
        // next one.
        Screens2Support.closeAll();
    }

    @Before
    public void setUp() {
        StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
    }

    /**
     * Pushes the list for the keyword and polls until the adapter reports more than two items. The
     * adapter's count includes header and footer views, which is why the tests subtract them when
     * counting data rows.
     */
    private ListView open(String keyword) throws Exception {
        DetailActivity page = Screens2Support.push(ViewMoreCourseFragment.newInstance(keyword));
        final ListView list = (ListView) page.findViewById(R.id.lv_mylearnedcourse);
        Await.until(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    @Test
    public void c9_searchHitsElseChartsAndARowOpensTheCourse() throws Exception {
        ListView list = open("时间管理");
        // Exactly one data row matches this keyword.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The tests read data rows from adapter position 1 onward.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_course_name)).getText().toString().contains("时间管理"));
        // the row shows the course's rating (C1002's seed score, which no test rates)
        assertEquals(list.getContext().getString(R.string.more_course_rating, 4.8), ((TextView) row.findViewById(R.id.tv_course_rating)).getText().toString());

        // A row click replaces the global detail fragment with a course info page.
        list.performItemClick(row, 1, 1);
        assertTrue(Global.getInstance().mDetailFragment instanceof PaCourseInfoFragment);

        // This keyword finds nothing, so the list shows the charts instead. The check asks for at
        // least five data rows.
        ListView charts = open("无此关键字");
        assertTrue(charts.getAdapter().getCount() - charts.getHeaderViewsCount() - charts.getFooterViewsCount() >= 5);
    }

    @Test
    public void c9_searchKeyIsColouredWhereItStandsInEachRow() throws Exception {
        // the stand-in wraps the key in <em> tags, which the row strips before colouring
        ListView list = open("课");
        // Walks every data row, from position 1 up to the first footer.
        for (int i = 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Spanned name = (Spanned) ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_course_name)).getText();
            ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
            // Each name carries exactly one colour span. That span starts at the first index of
            // the key character in the visible text, which has the tags already removed.
            assertEquals(1, spans.length);
            assertEquals(name.toString().indexOf('课'), name.getSpanStart(spans[0]));
        }
    }

    @Test
    public void c9_rowOpensTheEpubCourseAfterABookWasReadOnAnotherCoursePage() throws Exception {
        // a book read on another course page stashes supervise info; that page stays open behind
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the static course item, so the wait below only passes once this page has loaded
        // C1005.
        PaCourseInfoFragment.courseItem = null;
        final DetailActivity book = Screens2Support.push(PaCourseInfoFragment.newInstance(3, "C1005", "", 0, "", "viewMore"));
        // One-element array, so the polling lambda can hand back the chapter list it finds.
        final ListView[] chapters = new ListView[1];
        // the chapter is tapped once the page shows its course and its chapter rows (the header and
        // the two footers alone count 3)
        Await.until(() -> PaCourseInfoFragment.courseItem != null && "C1005".equals(PaCourseInfoFragment.courseItem.getCourseId())
                && (chapters[0] = (ListView) book.findViewById(R.id.ls_book_chapter)) != null
                && chapters[0].getAdapter() != null
                && chapters[0].getAdapter().getCount() - chapters[0].getHeaderViewsCount() - chapters[0].getFooterViewsCount() >= 3);
        // Taps adapter position 2, a chapter row, which starts the reader activity that the next
        // line waits for.
        chapters[0].performItemClick(null, 2, 2);
        Await.until(() -> shadowOf(book).getNextStartedActivity() != null);

        ListView list = open("电子书");
        // Opens the first data row of the book search. Screens2Support.started then returns the
        // course page that the list's host activity started.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        final DetailActivity course = Screens2Support.started((BaseActivity) list.getContext());
        // The page counts as open once the static course item is C1004 and its view pager has at
        // least one page.
        Await.until(() -> PaCourseInfoFragment.courseItem != null && "C1004".equals(PaCourseInfoFragment.courseItem.getCourseId())
                && ((ViewPager) course.findViewById(R.id.vp_content)).getAdapter().getCount() > 0);
        assertFalse(course.isFinishing());
    }
}
