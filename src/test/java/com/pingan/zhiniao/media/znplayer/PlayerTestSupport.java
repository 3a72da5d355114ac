/*
 * Static helpers for player tests. They provide a poll loop that idles the main looper, a fixed
 * media length for ShadowMediaPlayer, and a plain HTTP GET that returns either the body or the
 * status.
 */
package com.pingan.zhiniao.media.znplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** Waits for background HTTP while the paused main looper runs, and gives every media source a length. */
public final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    /**
     * Polls every 20 ms for up to 10 s and idles the main looper before each check, so posted
     * replies run. The condition is checked once more after the deadline before AssertionError is
     * thrown.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            Thread.sleep(20);
        }
    }

    /** Every source plays for durationMs and prepares at once. */
    public static void mediaLasts(final int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    public static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A non-200 response is returned as "HTTP " plus its code, for example "HTTP 403", which
        // tests compare as a string.
        if (conn.getResponseCode() != 200) return "HTTP " + conn.getResponseCode();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies 4096-byte chunks until read returns 0 or -1, then decodes the whole body as
        // UTF-8.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }
}
