/*
 * Creates a GradientDrawable rectangle with the given corner radius in pixels and the given fill
 * colour.
 */
package com.pingan.common.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds a rounded, filled background: RoundBgBuilder.createCorner(radiusPx, argb).into(view).
 */
public class RoundBgBuilder {
    private final GradientDrawable mDrawable = new GradientDrawable();

    private RoundBgBuilder(float radius, int color) {
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        mDrawable.setCornerRadius(radius);
        mDrawable.setColor(color);
    }

    public static RoundBgBuilder createCorner(float radius, int color) {
        return new RoundBgBuilder(radius, color);
    }

    /**
     * Each into call sets the same drawable instance, so all views given one builder share it. A
     * null view is ignored.
     */
    public void into(View view) {
        if (view != null) {
            view.setBackground(mDrawable);
        }
    }
}
