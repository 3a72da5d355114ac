/*
 * Reports portrait for every orientation except landscape, so undefined configurations count as
 * portrait.
 */
package com.pingan.base.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /** 当前是否竖屏 */
    public static boolean isScreenPort(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
