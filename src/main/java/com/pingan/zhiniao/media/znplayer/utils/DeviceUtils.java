/*
 * Reads and flips the screen orientation of an activity.
 */
package com.pingan.zhiniao.media.znplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * 屏幕方向
 */
public class DeviceUtils {
    public static boolean isScreenPort(Context context) {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 竖屏切横屏，横屏切竖屏
     */
    public static void changeScreenDir(Activity activity) {
        // Requests a fixed orientation, so the screen keeps it until another orientation is
        // requested.
        if (isScreenPort(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
