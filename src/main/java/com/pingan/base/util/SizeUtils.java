/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel. It also reads
 * dimension resources and the screen width in pixels from a context's resources.
 */
package com.pingan.base.util;

import android.content.Context;
import android.support.annotation.DimenRes;

import com.pingan.base.ZNApplication;

/**
 * 尺寸换算
 */
public class SizeUtils {

    public static int dp2pix(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2pix(float dp) {
        return dp2pix(ZNApplication.getZNContext(), dp);
    }

    public static int dp2pixFromDimens(Context context, @DimenRes int dimenId) {
        // getDimensionPixelSize already rounds, and it returns at least 1 for a non-zero
        // dimension.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
