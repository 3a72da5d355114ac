/*
 * Clips an ImageView's drawing to a rounded rectangle. The constructor reads one riv_corner_radius
 * for all corners, and setCornerRadius stores per-corner radii and redraws. onDraw rebuilds the
 * clip path from the current size on every draw.
 */
package com.pingan.common.ui.customviews.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pingan.common.ui.R;

/**
 * An ImageView whose corners are clipped round: riv_corner_radius in XML, or each corner with
 * setCornerRadius (pixels, from the top left clockwise).
 */
public class RoundedImageView extends ImageView {
    /**
     * Path.addRoundRect takes an x and a y radius per corner, in the order top left, top right,
     * bottom right, bottom left. Each corner's radius therefore fills two slots, e.g. (8, 0, 0, 8)
     * gives {8,8,0,0,0,0,8,8}.
     */
    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // With the attribute absent the radius is 0, so the corners stay square.
        float radius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        a.recycle();
        setCornerRadius(radius, radius, radius, radius);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            mRadii[i * 2] = corners[i];
            mRadii[i * 2 + 1] = corners[i];
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // Save and restore limit the clip to the image drawn between them.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
