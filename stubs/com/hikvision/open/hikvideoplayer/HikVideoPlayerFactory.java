/*
 * Stand-in for the Hikvision open player SDK's factory (com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory).
 * Its player is a device stand-in: no stream is decoded. A URL with a scheme and a host plays and the callback
 * gets SUCCESS; any other URL gets FAILED with ERROR_STREAM; an empty URL is refused at once (false). Playback
 * runs a clock from its start time (getOSDTime), which a seek inside the range moves. Record and capture
 * work while something plays; capture writes a small JPEG.
 */
package com.hikvision.open.hikvideoplayer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.SystemClock;

import hik.common.isms.hpsclient.AbsTime;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public final class HikVideoPlayerFactory {
    /** The error code a stream that can't be opened reports. */
    public static final int ERROR_STREAM = 0x17;
    private static boolean initialised;

    private HikVideoPlayerFactory() {
    }

    public static void initLib(Object logCallback, boolean printLog) {
        initialised = true;
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        if (!initialised) throw new IllegalStateException("initLib first");
        return new Player();
    }

    private static final class Player implements HikVideoPlayer {
        private boolean playing;
        private boolean recording;
        private long rangeStart = -1;
        private long rangeStop = -1;
        private long clockBase = -1;
        private long clockStartedAt;

        /**
         * Here the texture is dropped and nothing is drawn, whereas the real player renders the
         * played stream onto it.
         */
        @Override
        public synchronized void setSurfaceTexture(SurfaceTexture texture) {
        }

        private boolean open(String url, HikVideoPlayerCallback callback) {
            if (url == null || url.isEmpty()) return false;
            Uri uri = Uri.parse(url);
            boolean ok = uri.getScheme() != null && uri.getHost() != null && !uri.getHost().isEmpty();
            playing = ok;
            callback.onPlayerStatus(ok ? HikVideoPlayerCallback.Status.SUCCESS : HikVideoPlayerCallback.Status.FAILED,
                    ok ? 0 : ERROR_STREAM);
            return true;
        }

        @Override
        public synchronized boolean startRealPlay(String url, HikVideoPlayerCallback callback) {
            rangeStart = rangeStop = clockBase = -1;
            return open(url, callback);
        }

        @Override
        public synchronized boolean startPlayback(String url, AbsTime start, AbsTime stop, HikVideoPlayerCallback callback) {
            if (start == null || stop == null) return false;
            rangeStart = millis(start);
            rangeStop = millis(stop);
            if (rangeStop < rangeStart) return false;
            boolean started = open(url, callback);
            if (playing) startClock(rangeStart);
            return started;
        }

        @Override
        public synchronized boolean seekAbsPlayback(AbsTime time, HikVideoPlayerCallback callback) {
            if (!playing || rangeStart < 0 || time == null) return false;
            long to = millis(time);
            if (to < rangeStart || to > rangeStop) {
                callback.onPlayerStatus(HikVideoPlayerCallback.Status.FAILED, ERROR_STREAM);
                return true;
            }
            startClock(to);
            callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
            return true;
        }

        private void startClock(long at) {
            clockBase = at;
            clockStartedAt = SystemClock.uptimeMillis();
        }

        @Override
        public synchronized long getOSDTime() {
            if (!playing || clockBase < 0) return -1;
            return Math.min(rangeStop, clockBase + SystemClock.uptimeMillis() - clockStartedAt);
        }

        /**
         * Here the path is ignored and no file is written, whereas the real player records the
         * stream into that file.
         */
        @Override
        public synchronized boolean startRecord(String path) {
            if (!playing || recording) return false;
            recording = true;
            return true;
        }

        @Override
        public synchronized boolean stopRecord() {
            boolean was = recording;
            recording = false;
            return was;
        }

        /**
         * Saves an empty 64x48 bitmap as JPEG rather than the frame on screen, which the real
         * player captures.
         */
        @Override
        public synchronized boolean capturePicture(String path) {
            if (!playing) return false;
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                return Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public synchronized boolean stopPlay() {
            boolean was = playing;
            playing = false;
            recording = false;
            clockBase = -1;
            return was;
        }

        private static long millis(AbsTime t) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(t.getYear(), t.getMonth() - 1, t.getDay(), t.getHour(), t.getMinute(), t.getSecond());
            return c.getTimeInMillis();
        }
    }
}
