// Stand-in for the refresh layout library's DensityUtil: dp to pixels on the device's density.
package com.pingan.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }
}
