/*
 * Stand-in for the Hikvision iVMS-8700 SDK's live-view manager (com.hikvision.sdk.RealPlayManagerEx), a
 * device SDK: no stream is decoded and nothing goes on the network. A play window "plays" a stream URL with a
 * scheme and a host; record and capture work while it plays (capture writes a small JPEG). PTZ commands are
 * kept in ptzCommands ("START 24", "STOP 22") and succeed while the window plays, sent to a platform address
 * with a scheme and a host.
 */
package com.hikvision.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceView;

import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RealPlayManagerEx {
    private static final RealPlayManagerEx INSTANCE = new RealPlayManagerEx();
    private final Map<Integer, String> playing = new HashMap<>();
    private final Map<Integer, Boolean> recording = new HashMap<>();
    /** The PTZ commands sent, oldest first. */
    public final List<String> ptzCommands = new ArrayList<>();

    private RealPlayManagerEx() {
    }

    public static RealPlayManagerEx getInstance() {
        return INSTANCE;
    }

    static boolean playable(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        return uri.getScheme() != null && uri.getHost() != null && !uri.getHost().isEmpty();
    }

    public synchronized boolean startRealPlay(int window, String url, SurfaceView view, OnVMSNetSDKBusiness business) {
        if (!VMSNetSDK.isInitialised() || view == null || !playable(url)) {
            business.onFailure();
            return false;
        }
        playing.put(window, url);
        business.onSuccess(null);
        return true;
    }

    public synchronized boolean stopRealPlay(int window) {
        recording.remove(window);
        return playing.remove(window) != null;
    }

    /** 1008 start failed, 1009 started. */
    public synchronized int startRecord(int window, String dir, String fileName) {
        if (!playing.containsKey(window) || Boolean.TRUE.equals(recording.get(window))) return 1008;
        recording.put(window, true);
        return 1009;
    }

    public synchronized boolean stopRecord(int window) {
        return recording.remove(window) != null;
    }

    /** 1006 capture failed, 1007 saved. */
    public synchronized int capture(int window, String dir, String fileName) {
        if (!playing.containsKey(window)) return 1006;
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return 1007;
        } catch (Exception e) {
            return 1006;
        }
    }

    public synchronized boolean ptzCommand(int window, String serverUrl, String port, String action, int command, int speed,
                                           boolean preset, String cameraSysCode, int channel, OnVMSNetSDKBusiness business) {
        ptzCommands.add(action + " " + command);
        if (!playing.containsKey(window) || !playable(serverUrl)) {
            business.onFailure();
            return false;
        }
        business.onSuccess(null);
        return true;
    }
}
