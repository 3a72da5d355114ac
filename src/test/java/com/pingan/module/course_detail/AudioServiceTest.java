/*
 * Runs AudioService under Robolectric against StandInServer, with every media source reported as
 * 300 seconds long. start() sends the play action with a two-lesson playlist. The tests bind to
 * get the IAudioPlayer, wait on the main looper until it is prepared and playing, and then drive
 * it with broadcasts, headset keys or a second start. They check the foreground notification text,
 * the learn-status upload near the end of a lesson, a saved position that survives a second play,
 * and when the floating player attaches. Each test destroys its service controller in finally so
 * that a playing service does not carry into the next test.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.KeyEvent;

import com.pingan.base.activity.BaseActivity;
import com.pingan.module.course_detail.activity.CommentActivity;
import com.pingan.module.course_detail.audiocourse.AudioInfo;
import com.pingan.module.course_detail.audiocourse.AudioService;
import com.pingan.module.course_detail.audiocourse.IAudioPlayer;
import com.pingan.module.course_detail.audiocourse.view.AudioWidgetManager;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.entity.CourseRecord;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.http.CommonHttpModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;

import standin.StandInServer;

/** C14: background audio in AudioService, driven by its notification's actions. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the first test can read the server's request log.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ScreensTestSupport.login();
        // Every data source gets a 300000 ms duration and no preparation delay, so playback starts
        // as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        // Allows the floating player to be attached in the widget test.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        PaCourseInfoFragment.courseItem = null;
    }

    /**
     * Both lessons belong to course C1002; the URL is built from StandInServer.ADDRESS and the
     * courseware id, and seeking is allowed.
     */
    private static AudioInfo audio(String id, String title) {
        AudioInfo info = new AudioInfo();
        info.setCourseId("C1002");
        info.setCourseTitle("时间管理音频课");
        info.setCourseWareId(id);
        info.setCourseWareTitle(title);
        info.setStrUrl(StandInServer.ADDRESS + "learn/app/media/" + id + ".mp3");
        info.setCanSeek(1);
        info.setPlayNew(true);
        return info;
    }

    /** The start PaCourseInfoHead.playAudio makes: the play action with the playlist. */
    private ServiceController<AudioService> start() {
        // Runs create and then a first start command with flags 0 and start id 1; later starts in
        // these tests use id 2.
        return Robolectric.buildService(AudioService.class, play()).create().startCommand(0, 1);
    }

    private Intent play() {
        ArrayList<AudioInfo> list = new ArrayList<>();
        list.add(audio("W2001", "第一讲 要事第一"));
        list.add(audio("W2002", "第二讲 番茄工作法"));
        Intent intent = new Intent(app, AudioService.class);
        intent.putParcelableArrayListExtra(AudioService.PALY_LIST, list);
        intent.setAction(AudioService.PLAY_ACTION);
        return intent;
    }

    private void broadcast(String action) {
        // Setting the package limits the broadcast to this app's receivers, and idling runs the
        // receiver before the assertions.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void c14_playlistPlaysAndTheNotificationPausesSkipsAndStopsIt() throws Exception {
        ServiceController<AudioService> controller = start();
        try {
            AudioService service = controller.get();
            // The binder the service returns is the player interface the tests drive.
            final IAudioPlayer player = (IAudioPlayer) service.onBind(new Intent(app, AudioService.class));
            ScreensTestSupport.idleUntil(() -> player.isPrepared() && player.isPlaying());
            assertEquals("W2001", player.getCurrentAudioInfo().getCourseWareId());
            Notification notification = shadowOf(service).getLastForegroundNotification();
            assertNotNull(notification);
            assertEquals("第一讲 要事第一", shadowOf(notification).getContentTitle().toString());
            assertEquals("时间管理音频课", shadowOf(notification).getContentText().toString());
            // progress in the last 30 seconds reports the courseware learned
            player.seekTo(285000);
            // 285000 ms is 15 s before the 300000 ms end, inside the last 30 s; advancing two
            // seconds of looper time lets the progress check run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertTrue(player.getCurPos() >= 285000);
            // The wait ends once the server has logged a GET to the upload URL.
            ScreensTestSupport.idleUntil(() -> server.log.contains("GET " + CommonHttpModel.LEARN_STATUS_UPLOAD_URL));

            broadcast(AudioWidgetManager.INTENT_ACTION_PAUSE);
            assertFalse(player.isPlaying());
            broadcast(AudioWidgetManager.INTENT_ACTION_PLAY);
            assertTrue(player.isPlaying());
            broadcast(AudioWidgetManager.INTENT_ACTION_NEXT);
            // NEXT moves to W2002, which has to be prepared again before it plays.
            ScreensTestSupport.idleUntil(() -> player.isPrepared() && player.isPlaying());
            assertEquals("W2002", player.getCurrentAudioInfo().getCourseWareId());

            broadcast(AudioWidgetManager.INTENT_ACTION_STOP);
            assertNull(player.getCurrentAudioInfo());
            assertFalse(player.isReadyToPlay());
            // After STOP the player has no current item, is not ready to play, and the service has
            // left the foreground.
            assertTrue(shadowOf(service).isForegroundStopped());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void aSecondPlayBeforeTheFirstIsPreparedKeepsItsSavedPosition() {
        ClassItem first = new ClassItem();
        first.setCourseId("C1002");
        first.setCoursewareId("W2001");
        first.setType("audio");
        // Stores 120000 ms as the saved position of W2001 before anything plays.
        new CourseRecord().setPlayPos(first, false, 120000);
        // the first courseware is still preparing when the second play comes
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300000, 5000));
        ServiceController<AudioService> controller = start();
        try {
            // A second play, with start id 2, arrives while W2001 is still inside its 5000 ms
            // preparation.
            controller.withIntent(play()).startCommand(0, 2);
            // The saved position reads back unchanged.
            assertEquals(120000, new CourseRecord().getClassPos("C1002", "W2001"));
        } finally {
            controller.destroy();
        }
    }

    /** A headset key: the manifest's MediaButtonReceiver forwards it to AudioService. */
    private void mediaKey(ServiceController<AudioService> controller, int keyCode) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The shadow application records the service start the receiver makes, and that intent is
        // delivered to the running service by hand with start id 2.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Robolectric's media session host drops the controller's key events, so only the service's side is seen. */
    @Test
    public void c14_aHeadsetKeyGoesToTheMediaSessionAndLeavesThePlaylistAlone() throws Exception {
        ServiceController<AudioService> controller = start();
        try {
            final IAudioPlayer player = (IAudioPlayer) controller.get().onBind(new Intent(app, AudioService.class));
            ScreensTestSupport.idleUntil(() -> player.isPrepared() && player.isPlaying());
            // Moving to the second lesson first means a key that changed the playlist would show
            // up as a different courseware.
            broadcast(AudioWidgetManager.INTENT_ACTION_NEXT);
            ScreensTestSupport.idleUntil(() -> player.isPrepared() && player.isPlaying());
            mediaKey(controller, KeyEvent.KEYCODE_HEADSETHOOK);
            // The headset key leaves the second lesson current.
            assertEquals("W2002", player.getCurrentAudioInfo().getCourseWareId());
        } finally {
            controller.destroy();
        }
    }

    /** The comment screen the bar hides on is reached from a loaded course. */
    private ActivityController<CommentActivity> comments() {
        // The comment screen reads a static course item, given here with one comment.
        PaCourseInfoFragment.courseItem = new com.google.gson.Gson().fromJson(
                "{\"courseId\":\"C1002\",\"courseName\":\"时间管理音频课\",\"totalComments\":1}", CourseItem.class);
        return Robolectric.buildActivity(CommentActivity.class,
                new Intent(app, CommentActivity.class).putExtra(CommentActivity.COMMENT_COURSE_ID, "C1002")).setup();
    }

    @Test
    public void floatingBarStaysOffOnTheCommentsAndShowsOnTheNextScreen() throws Exception {
        ServiceController<AudioService> controller = start();
        try {
            final IAudioPlayer player = (IAudioPlayer) controller.get().onBind(new Intent(app, AudioService.class));
            ScreensTestSupport.idleUntil(() -> player.isPrepared() && player.isPlaying());
            AudioWidgetManager widget = AudioWidgetManager.getInstance();
            // the widget is one per process: start from "no screen shown yet"
            widget.strongMakeShow(false);

            ActivityController<CommentActivity> comments = comments();
            // While the comment screen is shown, the floating player stays detached.
            assertFalse(widget.isFloatPlayerAttached());
            // Pausing the comments and opening another BaseActivity attaches it.
            comments.pause();
            ActivityController<BaseActivity> elsewhere = Robolectric.buildActivity(BaseActivity.class).setup();
            assertTrue(widget.isFloatPlayerAttached());
            // closed, so its comments do not come in on a later test's looper
            comments.stop().destroy();
        } finally {
            controller.destroy();
        }
        // Destroying the service detaches the floating player again.
        assertFalse(AudioWidgetManager.getInstance().isFloatPlayerAttached());
    }
}
