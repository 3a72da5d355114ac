/*
 * Reads the pixel height of the activity's default display through DisplayMetrics; the value
 * follows the current orientation.
 */
package com.pingan.jar.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
