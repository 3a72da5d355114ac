package com.pingan.course.module.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.base.activity.DetailActivity;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.course.module.login.activity.widget.AddCourseListItemViewHelper;
import com.pingan.course.module.login.activity.widget.CollectAndRemoveItemViewHelper;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.Screens2Support;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.other.http.HttpController;
import com.pingan.xueyuan.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Drives the two row overlay helpers and the course page's bottom bar against StandInServer, with
 * a user logged in by setUp. Each helper test builds a course row holding a hidden overlay with
 * the add, collect and remove views under the ids the helpers use, taps them, and then runs the
 * main looper until a toast appears, because server answers arrive asynchronously. The detail-page
 * tests push PaCourseInfoFragment through Screens2Support and wait until its comment count is
 * shown before they use the bar. tearDown closes those screens and clears the static course so
 * that the next test starts without them.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyListHelpersTest {
    private Activity activity;
    private View item;
    private View overlay;
    /**
     * Receives one "ok" for each success callback from the collect and remove helper.
     */
    private final List<String> done = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        // A logged-in user is in place before any helper or page sends a request.
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-c6", "um-c6", "王五", "E6", "", false));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A course row with the overlay the helpers show over it.
        FrameLayout row = new FrameLayout(activity);
        LinearLayout cover = new LinearLayout(activity);
        cover.setId(R.id.rootview);
        cover.setVisibility(View.GONE);
        ImageView add = new ImageView(activity);
        add.setId(R.id.img_add);
        TextView collect = new TextView(activity);
        collect.setId(R.id.tv_move_collect);
        TextView remove = new TextView(activity);
        remove.setId(R.id.tv_remove_course);
        cover.addView(add);
        cover.addView(collect);
        cover.addView(remove);
        // The overlay starts GONE in a 1 by 1 box; the tests check that show makes it visible and
        // that a completed tap hides it again.
        row.addView(cover, new FrameLayout.LayoutParams(1, 1));
        activity.setContentView(row);
        item = row;
        overlay = cover;
    }

    @After
    public void tearDown() {
        Screens2Support.closeAll();
        // courseItem is static, so it is cleared to keep one test's course out of the next test.
        PaCourseInfoFragment.courseItem = null;
    }

    /**
     * Polls the condition, running pending main-looper work and sleeping 20 ms between tries so
     * background threads can finish, and fails after 15 seconds.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * toastsBefore is the toast count before this tap; each completed tap adds one toast, so the
     * caller passes 0, 1, 2 and so on in order.
     */
    private void tap(int id, final int toastsBefore) throws Exception {
        overlay.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toastsBefore);
    }

    @Test
    public void c6_addToStudyListThenFavouriteAndRemove() throws Exception {
        AddCourseListItemViewHelper add = AddCourseListItemViewHelper.getInstance();
        // With true the overlay stays GONE; with false it is shown, as the assertions that follow
        // check.
        add.show(activity, item, "C6-1", true);
        assertEquals(View.GONE, overlay.getVisibility());
        add.show(activity, item, "C6-1", false);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        tap(R.id.img_add, 0);
        assertEquals(activity.getString(R.string.course_push_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.getVisibility());
        add.show(activity, item, "C6-1", false);
        // Adding the same course a second time gets the server's refusal text instead of the
        // success string.
        tap(R.id.img_add, 1);
        assertEquals("已在学习计划中", ShadowToast.getTextOfLatestToast());

        CollectAndRemoveItemViewHelper.CourseOperateCallback callback = new CollectAndRemoveItemViewHelper.CourseOperateCallback() {
            @Override
            public void success() {
                done.add("ok");
            }
        };
        CollectAndRemoveItemViewHelper helper = CollectAndRemoveItemViewHelper.getInstance();
        helper.show(activity, item, "C6-1", callback);
        tap(R.id.tv_move_collect, 2);
        assertEquals(activity.getString(R.string.course_add_fav), ShadowToast.getTextOfLatestToast());
        helper.show(activity, item, "C6-1", callback);
        tap(R.id.tv_remove_course, 3);
        assertEquals(activity.getString(R.string.course_remove_success), ShadowToast.getTextOfLatestToast());
        // Two successes, one for the favourite and one for the removal; the third tap below is
        // refused and adds none.
        assertEquals("[ok, ok]", done.toString());
        helper.show(activity, item, "C6-1", callback);
        // Removing again is refused because the course is no longer in the list, and the overlay
        // is left hidden.
        tap(R.id.tv_remove_course, 4);
        assertEquals("不在学习计划中", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * Callers get the page only after its bottom bar has loaded, so their taps act on a known
     * course.
     */
    private static DetailActivity openCourse(String courseId) throws Exception {
        final DetailActivity page = Screens2Support.push(PaCourseInfoFragment.newInstance("", courseId, "", 0, "", "test", false));
        // the bar has its course once the comment count shows
        idleUntil(() -> page.findViewById(R.id.tv_bottom_comment) != null
                && ((TextView) page.findViewById(R.id.tv_bottom_comment)).getText().length() > 0);
        return page;
    }

    @Test
    public void c6_courseBottomBarAddsTheCourseToTheStudyList() throws Exception {
        final DetailActivity page = openCourse("C1001");
        // The count is taken before the tap so that the wait ends on the toast this tap causes.
        final int toastsBefore = ShadowToast.shownToastCount();
        page.findViewById(R.id.tv_bottom_add).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toastsBefore);
        assertEquals(activity.getString(R.string.course_push_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void c6_aFavouriteCourseOpensAsOneAndATapTakesItOut() throws Exception {
        final List<BaseReceivePacket> answers = new ArrayList<>();
        // Collects every HTTP answer that HttpController reports, so the loop can wait for the
        // favourite request to come back.
        HttpController.HttpListener listener = answers::add;
        HttpController.getInstance().addHttpListener(listener);
        try {
            // The first pass expects the course not to be a favourite and makes it one; the second
            // reopens it, expects it selected from the server's state, and takes it out again.
            for (boolean fav : new boolean[]{false, true}) {
                TextView button = (TextView) openCourse("C1001").findViewById(R.id.tv_bottom_fav);
                assertEquals(fav, button.isSelected());
                answers.clear();
                button.performClick();
                // The button flips at once, before the server has answered.
                assertEquals(!fav, button.isSelected());
                // Waiting for the answer makes sure the server holds the change before the course
                // is reopened.
                idleUntil(() -> !answers.isEmpty());
            }
        } finally {
            // The listener is removed even when an assertion fails, since HttpController is a
            // shared instance.
            HttpController.getInstance().removeHttpListener(listener);
        }
    }
}
