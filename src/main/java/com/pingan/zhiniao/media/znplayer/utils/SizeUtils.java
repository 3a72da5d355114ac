/*
 * Converts dp to pixels.
 */
package com.pingan.zhiniao.media.znplayer.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class SizeUtils {
    public static int dp2pix(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds: 10 dp at density 2.75 gives 28.
        return (int) (dp * density + 0.5f);
    }
}
