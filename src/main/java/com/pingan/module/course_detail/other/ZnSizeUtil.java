/*
 * Returns a dimension resource's size in pixels through the application-wide context, so callers
 * need no context of their own.
 */
package com.pingan.module.course_detail.other;

import com.pingan.base.ZNApplication;

/**
 * 尺寸资源换算
 */
public class ZnSizeUtil {

    /** dimen 资源的像素值 */
    public static float getDP(int dimenRes) {
        return ZNApplication.getZNContext().getResources().getDimension(dimenRes);
    }
}
