/*
 * Tests the embeddable video views on their own, without a video activity: the mini view's ending
 * screen, the small view's mobile-network prompt, reload after an error, rebuild after destroy,
 * the short view's seek and state events, and the simple view's error messages. setUp sets a media
 * length of 30000 ms and builds a fresh host activity for each test. The network type comes from
 * the ConnectivityManager shadow. A ShadowMediaPlayer media info provider can schedule an error at
 * a chosen offset.
 */
package com.pingan.zhiniao.media.znplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.zhiniao.media.znplayer.PlayerTestSupport;
import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnVideoStateListener;
import com.pingan.zhiniao.media.znplayer.shortvideo.VideoParam;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.SmallVideoControllView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNShortVideoView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMiniVideoView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNSimpleMediaView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNSmallVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // 30000 ms length: the mini-view test idles 31000 ms to reach completion.
        PlayerTestSupport.mediaLasts(30000);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void p5_miniVideoShowsEndingViewOnCompletionAndReplaysOnTap() {
        ZNMiniVideoView view = new ZNMiniVideoView(activity);
        view.setMediaPath("http://127.0.0.1:18765/media/short.mp4");
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        // The ending view stays hidden while the video plays.
        ZNEndingView ending = child(view, ZNEndingView.class);
        assertEquals(View.GONE, ending.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31000));
        assertEquals(View.VISIBLE, ending.getVisibility());

        // Tapping playimage on the ending view restarts playback and hides that view.
        ending.findViewById(R.id.playimage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, ending.getVisibility());
    }

    @Test
    public void smallVideoOnMobileNetworkAsksBeforePlaying() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A TYPE_MOBILE active network makes toStart stop at the not-wifi layer without playing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ZNSmallVideoView view = new ZNSmallVideoView(activity);
        VideoParam param = new VideoParam();
        param.setUrl("http://127.0.0.1:18765/media/small.mp4");
        view.setData(param);
        view.toStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_not_wifi_layer).getVisibility());
        assertFalse(view.isPlaying());

        // tv_continue_play is the way past that prompt, and it starts playback.
        view.findViewById(R.id.tv_continue_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.ll_not_wifi_layer).getVisibility());
    }

    @Test
    public void smallVideoNetworkErrorShowsReloadAndReloadRebuildsThePlayer() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final int[] sources = new int[1];
        // Only the first data source gets an error, at 1000 ms with code -10000; later players run
        // the full 30000 ms, so reload can succeed.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(30000, 0);
            if (sources[0]++ == 0) info.scheduleErrorAtOffset(1000, -10000, 0);
            return info;
        });
        ZNSmallVideoView view = new ZNSmallVideoView(activity);
        VideoParam param = new VideoParam();
        param.setUrl("http://127.0.0.1:18765/media/cut.mp4");
        view.setData(param);
        view.toStart();
        // 1500 ms passes the 1000 ms error; the view shows the reload layer and empties its render
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_reload_layer).getVisibility());
        assertEquals(0, view.getRenderLayout().getChildCount());

        // Reload builds a new player and render view, so the render layout has one child again.
        view.findViewById(R.id.tv_reload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getRenderLayout().getChildCount());
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.ll_reload_layer).getVisibility());
    }

    @Test
    public void aSmallVideoRebuiltAfterDestroyHasOneControlBarThatReportsToTheListener() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<String> heard = new ArrayList<>();
        ZNSmallVideoView view = new ZNSmallVideoView(activity);
        // A dynamic proxy records the name of every listener method called, without writing each
        // method, and heard is shown in the failure message.
        view.setOnMediaOperationListener((OnMediaControllOperationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnMediaControllOperationListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        VideoParam param = new VideoParam();
        param.setUrl("http://127.0.0.1:18765/media/small.mp4");
        view.setData(param);
        // destroy, then releaseVideo, then reloadVideo is the rebuild path. Afterwards there must
        // be exactly one SmallVideoControllView among the direct children, and that bar reports
        // start to the listener.
        view.destroy();
        view.releaseVideo();
        view.reloadVideo();
        shadowOf(Looper.getMainLooper()).idle();
        int bars = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof SmallVideoControllView) bars++;
        }
        assertEquals(1, bars);
        assertTrue(heard.toString(), heard.contains("start"));
    }

    @Test
    public void shortVideoSeeksToStartReportsStatesAndShowsPauseCover() {
        ZNShortVideoView view = new ZNShortVideoView(activity);
        final List<String> states = new ArrayList<>();
        view.setVideoStateListener(new OnVideoStateListener() {
            public void onPrepared() { states.add("prepared"); }
            public void onStart() { states.add("start"); }
            public void onResume() { states.add("resume"); }
            public void onPause() { states.add("pause"); }
            public void onStop() { states.add("stop"); }
            public void onCompletion() { states.add("completion"); }
        });
        VideoParam param = new VideoParam();
        param.setUrl("http://127.0.0.1:18765/media/short2.mp4");
        // The seek time of 2000 is applied at prepare, so the position reads 2000 after an idle
        // that advances no time.
        param.setSeekTime(2000);
        view.setData(param);
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, view.getCurrentPosition());
        view.pause();
        // The pause cover shows after pause and hides again on resume.
        view.showPauseCover(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(View.VISIBLE, view.findViewById(R.id.im_pause_cover).getVisibility());
        view.resume();
        assertEquals(View.GONE, view.findViewById(R.id.im_pause_cover).getVisibility());
        // start is heard before prepared: start fires on the call, and prepared only after the
        // looper runs.
        assertEquals("[start, prepared, pause, resume]", states.toString());
    }

    @Test
    public void simpleViewReportsEmptyPathAndReleasedPlayer() {
        ZNSimpleMediaView view = new ZNSimpleMediaView(activity);
        final List<String> errors = new ArrayList<>();
        // Errors arrive as a message and a code; only the message is kept.
        view.setOnErrorListener((msg, code) -> errors.add(msg));
        // An empty path reports the media-path error; after destroy, a real path reports the
        // set-player error, so destroy leaves the view with no player.
        view.setMediaPath("");
        view.destroy();
        view.setMediaPath("http://127.0.0.1:18765/media/a.mp4");
        assertEquals(activity.getString(R.string.znmeida_error_media_path), errors.get(0));
        assertEquals(activity.getString(R.string.znmeida_set_player), errors.get(1));
    }

    /**
     * Returns the first direct child of the given type, or fails with that type's simple name.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) return type.cast(parent.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
