/*
 * Exercises CourseEvaluateDialog for course C1001 after starting StandInServer and logging in. The
 * dialog helper builds an editable or read-only dialog whose success callback collects ratings
 * into rated. layout measures the decor view so that the stars have real bounds, and tapStar sends
 * a down and up pair just inside a star's edge. One test plays a course's two audio coursewares to
 * their end through AudioService and expects the page to mark the course learned and open the
 * dialog by itself. tearDown closes pages pushed through Screens2Support and clears the static
 * course item.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.base.activity.DetailActivity;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.audiocourse.AudioService;
import com.pingan.module.course_detail.audiocourse.IAudioPlayer;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.fragment.CourseCatalogFragment;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.http.RatingAndComment;
import com.pingan.module.course_detail.view.CourseEvaluateDialog;
import com.pingan.module.course_detail.view.CureseEvaluateItem;
import com.pingan.module.course_detail.view.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** C4: the course score dialog and its RatingAndComment call to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseEvaluateDialogTest {
    private Activity activity;
    private StandInServer server;
    /**
     * Filled only by the dialog's success callback; the submit test waits for it to become
     * non-empty.
     */
    private final List<Float> rated = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        ScreensTestSupport.login();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens2Support.closeAll();
        PaCourseInfoFragment.courseItem = null;
    }

    private CourseEvaluateDialog dialog(boolean edit, float rating) {
        CourseEvaluateDialog dialog = new CourseEvaluateDialog(activity, "C1001", edit, rating, new CourseEvaluateDialog.SuccessCallBack() {
            @Override
            public void callback(float ratNum) {
                rated.add(ratNum);
            }
        });
        dialog.show();
        return dialog;
    }

    /** A tap on the left or right half of star index (0..4). */
    private static void tapStar(RatingBar bar, int index, boolean rightHalf) {
        View star = bar.getChildAt(index);
        // One pixel inside the star's left or right edge picks its left or right half; y is 5,
        // near the top of the bar.
        float x = rightHalf ? star.getRight() - 1 : star.getLeft() + 1;
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same time and point makes one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static void layout(View root) {
        // Before a measure and layout pass, views have zero bounds, so getLeft and getRight would
        // both be 0 and taps could not tell the stars apart. AT_MOST 1080x1920 lets the dialog
        // size itself within a phone-sized screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    @Test
    public void c4_starsAndATagAreSentAsRatingAndComment() throws Exception {
        CourseEvaluateDialog dialog = dialog(true, 0f);
        layout(dialog.getWindow().getDecorView());
        RatingBar bar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        // The left half of star index 3 gives 3.5 stars: three full stars plus a half. That
        // selects title entry 3 and the chips from course_evaluate4.
        tapStar(bar, 3, false);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        assertEquals(activity.getResources().getStringArray(R.array.course_evatluate_title)[3], title.getText().toString());
        CureseEvaluateItem chip = (CureseEvaluateItem) ((ViewGroup) dialog.findViewById(R.id.rl_line1)).getChildAt(0);
        assertEquals(activity.getResources().getStringArray(R.array.course_evaluate4)[0], chip.getText().toString());
        // Stars, a picked chip and free text make the submission valid; tv_sure closes the dialog
        // and the rating is posted.
        chip.performClick();
        ((TextView) dialog.findViewById(R.id.et_main)).setText("讲得好");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        // The callback arrives later than the click, so the test idles until rated has an entry
        // before checking the value and the server log.
        ScreensTestSupport.idleUntil(() -> !rated.isEmpty());
        assertEquals("[3.5]", rated.toString());
        assertTrue(server.log.contains("POST " + RatingAndComment.PATH));
    }

    @Test
    public void c4_audioPlayedToItsEndsCompletesTheCourseAndAsksForAScore() throws Exception {
        // a user of its own: the stand-in keeps learned coursewares per user
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-c4", "um-c4", "赵六", "E4", "", false));
        // Every media source reports a duration of 300000 ms, so seeking to 299000 lands one
        // second before the end.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        // The wait holds until the page's learned counter reads 0 of 2, which shows the course and
        // its two coursewares are loaded.
        final DetailActivity page = Screens2Support.push(PaCourseInfoFragment.newInstance("", "C1002", "", 0, "", "test", false));
        Await.until(() -> page.findViewById(R.id.tv_total) != null
                && "已学0/2".equals(((TextView) page.findViewById(R.id.tv_total)).getText().toString()));
        // the catalog's first audio: the page starts AudioService with the course's playlist
        ((CourseCatalogFragment) page.getSupportFragmentManager().findFragmentById(R.id.pa_course_info_content)).clickItem(2);
        // the page's playlists (the one it keeps ready on load, then the click's) reach the service in order
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class).create();
        try {
            // Started service intents are drained in order, and only those carrying PALY_LIST are
            // delivered, so each playlist reaches the service in the order the page sent it.
            for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (start.hasExtra(AudioService.PALY_LIST)) {
                    service.withIntent(start).startCommand(0, 1);
                }
            }
            // onBind yields the player that the loop polls for the current courseware and uses to
            // seek.
            final IAudioPlayer player = (IAudioPlayer) service.get().onBind(new Intent());
            // each courseware plays to its end: AudioService reports it learned and goes on
            for (final String courseware : new String[]{"CW1002A", "CW1002B"}) {
                Await.until(() -> player.isPrepared() && player.isPlaying() && courseware.equals(player.getCurrentAudioInfo().getCourseWareId()));
                // Seeking to one second before the 300 s end and then idling two seconds lets that
                // courseware finish, after which the next one should be playing.
                player.seekTo(299000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
            // Once both coursewares have ended, the page counts 2/2, shows the learned state and
            // opens the score dialog without a tap.
            Await.until(() -> ShadowDialog.getLatestDialog() instanceof CourseEvaluateDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("已学2/2", ((TextView) page.findViewById(R.id.tv_total)).getText().toString());
            assertEquals(activity.getString(R.string.course_detail_learned), ((TextView) page.findViewById(R.id.tv_state)).getText().toString());
        } finally {
            // Destroying the service in finally stops it even when an assertion fails, so playback
            // does not carry into later tests.
            service.destroy();
        }
    }

    @Test
    public void submitNeedsStarsThenATagAndATapOnTheSameRatingClearsIt() {
        CourseEvaluateDialog dialog = dialog(true, 0f);
        layout(dialog.getWindow().getDecorView());
        // With no stars, submit only toasts the star prompt. With stars but no tag, it toasts the
        // tag prompt and the dialog stays open.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(activity.getString(R.string.csd_commit_with_star), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        RatingBar bar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        // The right half of star index 1 gives 2 stars.
        tapStar(bar, 1, true);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(activity.getString(R.string.csd_commit_with_evaluate), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(R.id.rl_line1)).getChildAt(0).performClick();
        // Tapping the same half again clears the rating and hides ll_evaluate_layout, so the tag
        // picked just before is not enough to submit.
        tapStar(bar, 1, true);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_evaluate_layout).getVisibility());
        // the cleared stars are not sent with the tag picked before
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(activity.getString(R.string.csd_commit_with_star), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void readOnlyShowsTheGivenStarsAndTheSavedTags() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The read-only dialog shows the static course item's rateTag exactly as stored, trailing
        // space included.
        PaCourseInfoFragment.courseItem = gson.fromJson("{\"rateTag\":\"#干货满满# \"}", CourseItem.class);
        CourseEvaluateDialog dialog = dialog(false, 3.5f);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_but).getVisibility());
        assertEquals("#干货满满# ", ((TextView) dialog.findViewById(R.id.tv_finish)).getText().toString());
        RatingBar bar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        // With 3.5 given, star index 3 (the fourth star) still shows while index 4, the fifth, is
        // hidden.
        assertEquals(View.GONE, bar.getChildAt(4).getVisibility());
        assertEquals(View.VISIBLE, bar.getChildAt(3).getVisibility());
    }
}
