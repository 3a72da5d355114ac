/*
 * Draws a shadow around a transparent shape. The shadow layer is set once on the paint.
 * onBoundsChange shrinks the bounds by the shadow radius and shifts them against the offset, so
 * the blurred, shifted shadow fits inside the view. draw paints one rounded rectangle.
 */
package com.pingan.module.course_detail;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A transparent rounded rectangle with a coloured shadow around it, set as a view's background.
 */
public class ShadowDrawable extends Drawable {
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mShapeRadius;
    private final int mShadowRadius;
    private final int mOffsetX;
    private final int mOffsetY;
    private final RectF mRect = new RectF();

    private ShadowDrawable(int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        mShapeRadius = shapeRadius;
        mShadowRadius = shadowRadius;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        // The fill is transparent, so only the shadow layer shows.
        mShadowPaint.setColor(android.graphics.Color.TRANSPARENT);
        mShadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    /**
     * The view draws in software, which shadow layers need.
     */
    public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius,
                                         int offsetX, int offsetY) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds 0,0,100,100 with shadow radius 10 and offset 2,4 give 8,6,88,86. The
        // shadow, drawn 2,4 further, lands at 10,10,90,90, leaving 10 pixels for its blur on each
        // side.
        mRect.set(bounds.left + mShadowRadius - mOffsetX, bounds.top + mShadowRadius - mOffsetY,
                bounds.right - mShadowRadius - mOffsetX, bounds.bottom - mShadowRadius - mOffsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to the one paint, so they change the shadow.
        mShadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mShadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
