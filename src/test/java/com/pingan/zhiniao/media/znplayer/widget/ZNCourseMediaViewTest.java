package com.pingan.zhiniao.media.znplayer.widget;

import static com.pingan.zhiniao.media.znplayer.PlayerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.college.media.player.widget.ZNVideoView;
import com.pingan.zhiniao.media.znplayer.PlayerTestSupport;
import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.listener.OnFinishCourseListener;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteAudio2MediaControllView;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteAudioMediaControllView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNAudioCourseMediaView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNVideoCourseMediaView;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteVideoMediaControllView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNCourseMediaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.PlayerRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZNCourseMediaViewTest {
    private Activity activity;

    /**
     * Runs before each test. The server must be up before a view can send a report, and the
     * manager must hold user u1 before any view is built, because the server keys below begin with
     * u1.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        PlayerTestSupport.mediaLasts(60000);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZhiNiaoCourseManager.getInsatance().init(activity, 1);
        ZhiNiaoCourseManager.getInsatance().setUser("u1", "s1", "学员一", "");
    }

    /**
     * Builds a course with course id c1 and fast-forward allowed. seekTime is the saved position
     * in milliseconds, which the tests expect getCurrentPosition to return after start().
     */
    static ZNCourse course(String type, String url, String coursewareId, int seekTime) {
        ZNCourse course = new ZNCourse();
        course.setCourseId("c1");
        course.setCoursewareId(coursewareId);
        course.setCourseType(type);
        course.setPlayUrl(url);
        course.setCanFF(true);
        course.setSeekTime(seekTime);
        return course;
    }

    /**
     * Searches direct children only and returns the first instance of the type. A bar nested one
     * level deeper is not found, and the test fails with an AssertionError naming the type.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) return type.cast(parent.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * An audio course shows the second white audio bar, hides the video bar and leaves the render
     * layout empty. Once started, it stands at its 5000 ms saved position and is playing.
     */
    @Test
    public void p4_audioCourseUsesAudioCoreSeeksReportsLearningAndFinishes() throws Exception {
        ZNCourseMediaView view = new ZNCourseMediaView(activity);
        view.setCourse(course("audio", "http://127.0.0.1:18765/media/c1w1.mp3", "w1", 5000));
        view.start();
        // Runs the work posted to the main thread by setCourse and start, so the asserts below see
        // the prepared, seeked player.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, child(view, WhiteAudio2MediaControllView.class).getVisibility());
        assertEquals(View.GONE, child(view, WhiteVideoMediaControllView.class).getVisibility());
        assertEquals(0, view.getRenderLayout().getChildCount());
        assertEquals(5000, view.getCurrentPosition());
        assertTrue(view.isPlaying());

        // The learned-day record is keyed user/course/courseware/day, with the day written as
        // yyyyMMdd by the default-locale clock. await polls because the report arrives
        // asynchronously.
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        await(() -> PlayerRoutes.learnedDays.contains("u1/c1/w1/" + today));

        // Success adds "ok" and failure adds code and message joined, so result.get(0) is
        // whichever callback came first.
        final List<String> result = new ArrayList<>();
        view.finishCourse(new OnFinishCourseListener() {
            @Override
            public void success() {
                result.add("ok");
            }

            @Override
            public void fail(int code, String msg) {
                result.add(code + msg);
            }
        });
        await(() -> !result.isEmpty());
        assertEquals("ok", result.get(0));
        // The finish record is keyed by user and courseware only, without the course id.
        assertTrue(PlayerRoutes.finished.contains("u1/w1"));
    }

    /**
     * Checked straight after setCourse, with no start or looper idle. This shows that the bar
     * choice and the single ZNVideoView in the render layout are set up by setCourse itself.
     */
    @Test
    public void videoCoursePutsVideoSurfaceInRenderLayoutAndShowsVideoBar() {
        ZNCourseMediaView view = new ZNCourseMediaView(activity);
        view.setCourse(course("video", "http://127.0.0.1:18765/media/c1w2.mp4", "w2", 0));
        assertEquals(View.VISIBLE, child(view, WhiteVideoMediaControllView.class).getVisibility());
        assertEquals(View.GONE, child(view, WhiteAudio2MediaControllView.class).getVisibility());
        assertEquals(1, view.getRenderLayout().getChildCount());
        assertTrue(view.getRenderLayout().getChildAt(0) instanceof ZNVideoView);
    }

    /**
     * Both subclass views run in one test and one looper idle. The video view must restore 7000 ms
     * with one surface in its render layout. The audio view must restore 4000 ms and pass canFF
     * false on to its WhiteAudioMediaControllView.
     */
    @Test
    public void videoAndAudioCourseViewsSeekToSavedPositionOnOneSurface() {
        ZNVideoCourseMediaView video = new ZNVideoCourseMediaView(activity);
        video.setCourse(course("video", "http://127.0.0.1:18765/media/v2.mp4", "w2", 7000));
        video.start();
        ZNAudioCourseMediaView audio = new ZNAudioCourseMediaView(activity);
        ZNCourse noFF = course("audio", "http://127.0.0.1:18765/media/a2.mp3", "w1", 4000);
        noFF.setCanFF(false);
        audio.setCourse(noFF);
        audio.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, video.getRenderLayout().getChildCount());
        assertEquals(7000, video.getCurrentPosition());
        assertEquals(4000, audio.getCurrentPosition());
        assertEquals(false, child(audio, WhiteAudioMediaControllView.class).getIsCanFF());
    }

    /**
     * A null canFF counts as allowed, so the video bar still reports fast-forward on.
     */
    @Test
    public void courseWithoutCanFFKeepsFastForward() {
        ZNCourseMediaView view = new ZNCourseMediaView(activity);
        ZNCourse course = course("video", "http://127.0.0.1:18765/media/c1w2.mp4", "w2", 0);
        course.setCanFF(null);
        view.setCourse(course);
        assertTrue(child(view, WhiteVideoMediaControllView.class).getIsCanFF());
    }

    /**
     * The server does not know courseware w404 and answers the finish call with code -2 and the
     * message checked below. finishCourse is called without start().
     */
    @Test
    public void unknownCoursewareFinishFailsWithServerMessage() throws Exception {
        ZNCourseMediaView view = new ZNCourseMediaView(activity);
        view.setCourse(course("video", "http://127.0.0.1:18765/media/x.mp4", "w404", 0));
        final List<String> result = new ArrayList<>();
        view.finishCourse(new OnFinishCourseListener() {
            @Override
            public void success() {
                result.add("ok");
            }

            @Override
            public void fail(int code, String msg) {
                // Here code and message are joined with a space, so the expected text reads "-2 "
                // followed by the message.
                result.add(code + " " + msg);
            }
        });
        await(() -> !result.isEmpty());
        assertEquals("-2 课件不存在", result.get(0));
    }
}
