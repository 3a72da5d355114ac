/*
 * Reports whether the device declares the OPPO notch system feature. A null context gives false.
 */
package com.pingan.common.core.util;

import android.content.Context;

/**
 * 刘海屏判断
 */
public class NotchScreenUtils {

    /** OPPO 机型通过系统特性 com.oppo.feature.screen.heteromorphism 声明刘海屏 */
    public static boolean hasNotchAtOPPO(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
