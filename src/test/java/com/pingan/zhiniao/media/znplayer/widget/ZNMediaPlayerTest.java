/*
 * Robolectric tests of ZNMediaPlayer driving a ZNAudioPlayer with a WhiteAudioMediaControllView
 * attached. The first test takes one lesson of 60000 ms through prepare, periodic updates, clamped
 * seeks, speed changes, pause, resume and completion. The second checks the error text reported
 * when the source cannot be opened. Listeners record events into lists, and each step idles the
 * main looper so posted work has run before the asserts.
 */
package com.pingan.zhiniao.media.znplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.pingan.college.media.player.widget.ZNAudioPlayer;
import com.pingan.zhiniao.media.znplayer.PlayerTestSupport;
import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteAudioMediaControllView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZNMediaPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void p3_playsTicksClampsSeekSetsSpeedAndCompletes() {
        PlayerTestSupport.mediaLasts(60000);
        ZNMediaPlayer player = new ZNMediaPlayer();
        player.setMediaPlayer(new ZNAudioPlayer(app));
        WhiteAudioMediaControllView bar = new WhiteAudioMediaControllView(app);
        player.setMediaControllView(bar);
        final List<String> events = new ArrayList<>();
        player.setOnUpdateListener(pos -> events.add("update"));
        player.setOnCompletionListener(() -> events.add("completion"));
        player.setOnPreparedListener(() -> events.add("prepared"));

        player.setMediaPath("http://127.0.0.1:18765/media/lesson.mp3");
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPrepared());
        assertTrue(player.isPlaying());
        // The 60000 ms length appears on the bar as mm:ss, which gives 01:00.
        assertEquals("01:00", ((TextView) bar.findViewById(R.id.tv_play_tools_total_time)).getText().toString());

        // Advancing the looper clock by one second lets at least one progress update reach the
        // update listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(events.contains("update"));

        // 75000 lies past the 60000 ms length and is clamped to 60000. The -5 seek below is
        // clamped to 0.
        player.seekTo(75000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, player.getCurrentPosition());
        player.seekTo(-5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getCurrentPosition());

        player.setSpeed(1.5f);
        assertEquals("1.5X", ((TextView) bar.findViewById(R.id.tv_speed)).getText().toString());
        // With speed turned off on the bar, the 2.0 request leaves the label at 1.5X.
        bar.setCanSpeed(false);
        player.setSpeed(2.0f);
        assertEquals("1.5X", ((TextView) bar.findViewById(R.id.tv_speed)).getText().toString());

        player.pause();
        assertFalse(player.isPlaying());
        player.resume();
        // 61 seconds exceeds the whole 60-second length even from position 0, so completion must
        // be the last event recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61000));
        assertEquals("completion", events.get(events.size() - 1));
    }

    @Test
    public void sourceThatCannotOpenReportsErrorText() {
        // Makes Robolectric's media player throw an IOException when given exactly this URL.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:18765/media/missing.mp4"), new IOException("404"));
        ZNMediaPlayer player = new ZNMediaPlayer();
        player.setMediaPlayer(new ZNAudioPlayer(app));
        final List<String> errors = new ArrayList<>();
        player.setOnErrorListener((msg, code) -> errors.add(code + " " + msg));
        player.setMediaPath("http://127.0.0.1:18765/media/missing.mp4");
        // start() is never called. The error comes from setMediaPath alone once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-10000 资源连接中断，或者不支持该格式", errors.get(0));
    }
}
