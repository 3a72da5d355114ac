/*
 * Tests page audio played through ZNAudioService. The JavaScript binder starts the service with an
 * intent, and the test hands each started intent to one ServiceController, so a single service
 * instance handles them in order. A ShadowMediaPlayer create listener captures the player the
 * service builds, which lets the test read its playing state directly. The page's own onPause and
 * onResume also send service intents, except after the page has paused the audio itself.
 */
package com.pingan.zhiniao.media.znplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.pingan.zhiniao.media.znplayer.PlayerTestSupport;
import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.webview.ZNWebView;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.ZNJSBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZNAudioServiceTest {
    private static final String AUDIO = "http://127.0.0.1:18765/media/page.mp3";

    @Test
    public void p10_pageAudioPlaysAndItsEndReachesThePageCallback() {
        // Audio lasts 8000 ms; the later 9000 ms idle passes that length.
        PlayerTestSupport.mediaLasts(8000);
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZhiNiaoCourseManager.getInsatance().init(activity, 1);
        ZNWebView page = new ZNWebView(activity);
        activity.setContentView(page);
        ZNJSBinder binder = (ZNJSBinder) shadowOf(page).getJavascriptInterface("android");

        binder.playAudio(AUDIO, false, "onAudioEnd");
        Intent start = shadowOf(activity).getNextStartedService();
        // Each startCommand uses the next start id, from 1 up to 5, matching the five intents in
        // order.
        ServiceController<ZNAudioService> service = Robolectric.buildService(ZNAudioService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.get(0).isPlaying());

        page.onPause();
        // Page pause sends an intent that pauses the player, and page resume sends one that plays
        // it again.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        assertFalse(players.get(0).isPlaying());
        page.onResume();
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 3);
        assertTrue(players.get(0).isPlaying());

        // audio the page paused itself stays paused across the page's pause and resume
        binder.pauseAudio(AUDIO);
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 4);
        page.onPause();
        page.onResume();
        // After pauseAudio, page pause and resume send no intent at all, so the player stays
        // paused.
        assertNull(shadowOf(activity).getNextStartedService());
        assertFalse(players.get(0).isPlaying());

        binder.playAudio(AUDIO, false, "onAudioEnd");
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 5);
        assertTrue(players.get(0).isPlaying());
        // Completion sends the end callback with a JSON whose localId is the audio URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals("javascript:onAudioEnd('{\"localId\":\"" + AUDIO + "\"}')", shadowOf(page).getLastEvaluatedJavascript());
        page.destroy();
    }
}
