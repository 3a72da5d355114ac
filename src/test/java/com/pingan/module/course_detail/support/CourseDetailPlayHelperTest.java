/*
 * Robolectric tests of CourseDetailPlayHelper.playAudioCourseFromId against courses served by
 * StandInServer. setUp creates AudioService directly and keeps its binder as the IAudioPlayer that
 * assertions read. It also maps that binder in the shadow application, so the helper's bindService
 * reaches the same service instance. A course with audio items becomes the player's current item,
 * while a course without audio reports STOP_STATE_NO_AUDIO through onStop.
 */
package com.pingan.module.course_detail.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.audiocourse.AudioInfo;
import com.pingan.module.course_detail.audiocourse.AudioService;
import com.pingan.module.course_detail.audiocourse.IAudioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** C15: playAudioCourseFromId plays a stand-in course's audio items in AudioService. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailPlayHelperTest {
    /**
     * onStop states in call order. The no-audio test reads the first one.
     */
    private final List<Integer> stops = new ArrayList<>();
    private IAudioPlayer player;
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
        // the media never gets ready: the course's learning time on the stand-in stays as seeded
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300000, -1));
        ShadowSettings.setCanDrawOverlays(true);
        // The service is created but not started. onBind is called by hand so the test holds the
        // binder itself.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        IBinder binder = service.onBind(new Intent(RuntimeEnvironment.getApplication(), AudioService.class));
        player = (IAudioPlayer) binder;
        // Any bindService call for the AudioService component is handed this same binder, so the
        // helper and the test share one player.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), binder);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each call builds a new helper whose callback records only stop states.
     */
    private CourseDetailPlayHelper helper() {
        return new CourseDetailPlayHelper(activity, new CourseDetailPlayHelper.OnPlayCallback() {
            public void onStart() { }
            public void onPause() { }
            public void onResume() { }
            public void onStop(int stopState) { stops.add(stopState); }
            public void onChangelist(List<AudioInfo> audioInfoList) { }
        });
    }

    @Test
    public void c15_audioItemsOfTheCoursePlayInTheService() throws Exception {
        CourseDetailPlayHelper helper = helper();
        helper.playAudioCourseFromId("C1002", "", false, 1);
        // Playback starts only after the course has been fetched, so the test waits for the
        // service to report a current item.
        Await.until(() -> player.getCurrentAudioInfo() != null);
        assertEquals("CW1002A", player.getCurrentAudioInfo().getCourseWareId());
        assertEquals(1, player.getCurrentAudioInfo().getForm());
        assertEquals("时间管理音频课", player.getCurrentAudioInfo().getCourseTitle());
        helper.destroy();
    }

    @Test
    public void aCourseWithoutAudioStopsWithNoAudio() throws Exception {
        helper().playAudioCourseFromId("C1001", "", false, 1);
        // Waits until the helper gives up on the course and reports a stop state.
        Await.until(() -> !stops.isEmpty());
        assertEquals(CourseDetailPlayHelper.STOP_STATE_NO_AUDIO, (int) stops.get(0));
    }
}
