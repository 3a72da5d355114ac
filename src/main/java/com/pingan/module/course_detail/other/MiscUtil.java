/*
 * Converts a dip length to whole pixels with the context's screen density, rounding to the nearest
 * pixel.
 */
package com.pingan.module.course_detail.other;

import android.content.Context;

/**
 * 杂项工具
 */
public class MiscUtil {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
