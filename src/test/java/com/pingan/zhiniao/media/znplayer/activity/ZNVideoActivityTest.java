/*
 * Robolectric tests for the phone and TV full-screen video activities. Most tests build the launch
 * intent with ZNBaseVideoActivity.playVideo on a host activity and read it back from the host
 * shadow; others fill the intent extras by hand. Each test then starts the activity from that
 * intent and drives playback by advancing the main looper clock. The test object registers with
 * the message manager in setUp and unregisters in tearDown, so onMessage collects the codes posted
 * while one test runs; without tearDown, a stale receiver would remain for later tests.
 */
package com.pingan.zhiniao.media.znplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.PlayerTestSupport;
import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.message.ZNMainThread;
import com.pingan.zhiniao.media.znplayer.message.ZNMessageManager;
import com.pingan.zhiniao.media.znplayer.proxy.ZNReport;
import com.pingan.zhiniao.media.znplayer.proxy.ZNReportProxy;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.ZNJSBinder;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteVideoMediaControllView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNTVCourseMediaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZNVideoActivityTest {
    /**
     * Message codes in arrival order; p6 checks that certain codes are present and that the last
     * one is 1102.
     */
    private final List<Integer> messages = new ArrayList<>();

    /**
     * Called for messages posted while this object is registered; it keeps only the code and
     * ignores the extra bundle.
     */
    @ZNMainThread
    private void onMessage(int what, Bundle extra) {
        messages.add(what);
    }

    @Before
    public void setUp() {
        // Media lasts 20000 ms, so the 21000 ms idle in p6 reaches completion.
        PlayerTestSupport.mediaLasts(20000);
        ZNMessageManager.getInsatance().register(this);
    }

    @After
    public void tearDown() {
        ZNMessageManager.getInsatance().unregister(this);
    }

    @Test
    public void p6_playsUrlFromPlayVideoHidesLoadingAndTellsThePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The full form passes a title, a referer and three flags; with these flags, the test
        // later expects fast-forward to be allowed.
        ZNBaseVideoActivity.playVideo(host, ZNVideoActivity.class, "http://127.0.0.1:18765/media/v.mp4", "第一课", "https://ref.example", false, true, true);
        // playVideo only starts an intent, so the test builds the activity from that recorded
        // intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        final List<ZNReport> reports = new ArrayList<>();
        // The proxy records each media report it gets, and a course is given to it before playback
        // starts.
        ZNReportProxy proxy = new ZNReportProxy() {
            @Override
            public void onMeidaReport(int type, ZNReport znReport) {
                reports.add(znReport);
            }
        };
        ZhiNiaoCourseManager.getInsatance().setZNReport(proxy);
        proxy.setZnCourse(new ZNCourse());

        ZNVideoActivity activity = Robolectric.buildActivity(ZNVideoActivity.class, intent).setup().get();
        // Before the looper runs, the loading layer already shows the title passed to playVideo.
        assertEquals("第一课", ((TextView) activity.findViewById(R.id.loading).findViewById(R.id.tv_title)).getText().toString());
        // Idling lets the player prepare and start; after that the loading layer and the back
        // image are hidden and 1100 has been posted.
        shadowOf(Looper.getMainLooper()).idle();
        ZNMediaView player = (ZNMediaView) activity.findViewById(R.id.player);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.im_back).getVisibility());
        assertTrue(messages.contains(1100));
        assertTrue(bar(player).getIsCanFF());

        // The first tap on im_play pauses playback, posts 1101 and produces exactly one report.
        activity.findViewById(R.id.im_play).performClick();
        assertFalse(player.isPlaying());
        assertTrue(messages.contains(1101));
        assertEquals(1, reports.size());

        // The second tap resumes; 21000 ms passes the 20000 ms length, so completion finishes the
        // activity and 1102 is the last code.
        activity.findViewById(R.id.im_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(21000));
        assertTrue(activity.isFinishing());
        assertEquals("the page hears the end", Integer.valueOf(1102), messages.get(messages.size() - 1));
        // A new binder reads the stop state as finish, so that state is held outside any one
        // binder instance.
        ZNJSBinder binder = new ZNJSBinder(host, null);
        assertEquals("finish", binder.getVideoStopState());
    }

    @Test
    public void backImageFinishesAndErrorShowsText() {
        // Only the URL extra is set: there is no title and no canff flag.
        Intent intent = new Intent().putExtra(ZNBaseVideoActivity.INTENT_URL, "http://127.0.0.1:18765/media/gone.mp4");
        // ShadowMediaPlayer throws this IOException when the data source is set, so playback fails
        // from the start.
        org.robolectric.shadows.ShadowMediaPlayer.addException(
                org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1:18765/media/gone.mp4"), new java.io.IOException("404"));
        ZNVideoActivity activity = Robolectric.buildActivity(ZNVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // On error, the loading layer's title switches to the video error string.
        assertEquals(activity.getString(R.string.znmeida_video_error),
                ((TextView) activity.findViewById(R.id.loading).findViewById(R.id.tv_title)).getText().toString());
        // playVideo's short forms allow fast-forward; an intent without intent_canff forbids it
        assertFalse(bar((ZNMediaView) activity.findViewById(R.id.player)).getIsCanFF());
        activity.findViewById(R.id.im_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Scans only the player's direct children for the first WhiteVideoMediaControllView, and fails
     * with an AssertionError when there is none.
     */
    private static WhiteVideoMediaControllView bar(ZNMediaView player) {
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof WhiteVideoMediaControllView) return (WhiteVideoMediaControllView) player.getChildAt(i);
        }
        throw new AssertionError("no control bar");
    }

    @Test
    public void tvActivityPlaysTheCourseFormWithItsCanFFAndSeek() {
        // This test initialises the manager itself, because setUp here does not.
        ZhiNiaoCourseManager.getInsatance().init(Robolectric.buildActivity(Activity.class).get(), 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZNCourse course = new ZNCourse();
        course.setCourseId("c1");
        course.setCoursewareId("w2");
        course.setCourseType("video");
        course.setPlayUrl("http://127.0.0.1:18765/media/tv.mp4");
        // canFF false and a seek time of 3000 ms travel inside the course object, and the TV
        // activity must honour both.
        course.setCanFF(false);
        course.setSeekTime(3000);
        // This overload passes the course, a title and two flags.
        ZNBaseVideoActivity.playVideo(host, ZNTVVideoActivity.class, course, "电视课", false, false);
        Intent intent = shadowOf(host).getNextStartedActivity();

        ActivityController<ZNTVVideoActivity> controller = Robolectric.buildActivity(ZNTVVideoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ZNTVCourseMediaView player = (ZNTVCourseMediaView) controller.get().findViewById(R.id.player);
        assertTrue(player.isPlaying());
        // The looper was idled without advancing time, so a position of exactly 3000 shows the
        // seek was applied before play began.
        assertEquals(3000, player.getCurrentPosition());
        assertEquals(View.GONE, player.findViewById(R.id.im_green_start).getVisibility());
        // A DPAD_LEFT key press on the activity shows the bottom bar ll_bottom.
        controller.get().onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void tvCourseWithRefusedSessionPausesAndAsksThenResumes() throws Exception {
        standin.StandInServer.start();
        ZhiNiaoCourseManager.getInsatance().init(Robolectric.buildActivity(Activity.class).get(), 1);
        // The session "stale" differs from s1; the test expects the server to refuse it, which
        // makes the player pause and show a dialog.
        ZhiNiaoCourseManager.getInsatance().setUser("u1", "stale", "学员一", "");
        ZNCourse course = new ZNCourse();
        course.setCourseId("c1");
        course.setCoursewareId("w2");
        course.setCourseType("video");
        course.setPlayUrl("http://127.0.0.1:18765/media/tv2.mp4");
        // The course goes in directly as the INTENT_COURSE extra, without going through playVideo.
        Intent intent = new Intent().putExtra(ZNBaseVideoActivity.INTENT_COURSE, course);
        ZNTVVideoActivity activity = Robolectric.buildActivity(ZNTVVideoActivity.class, intent).setup().get();
        final ZNTVCourseMediaView player = (ZNTVCourseMediaView) activity.findViewById(R.id.player);
        // The dialog appears only after the server answers, so the test polls until it is showing.
        PlayerTestSupport.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(player.isPlaying());
        // Confirming with tv_sure resumes playback and keeps the activity open.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertFalse(activity.isFinishing());
    }
}
