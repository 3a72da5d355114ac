/*
 * Custom view that, on every onDraw, paints a gray full ring, an orange arc for the progress and
 * an orange dot for the marker. Both values are clamped to 0..1 by their setters, and each setter
 * calls invalidate so the ring redraws.
 */
package com.pingan.module.course_detail.audiocourse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0..1) and carries a small marker at
 * the marker progress.
 */
public class HoloCircularProgressBar extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;
    private float mMarkerProgress;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2dp stroke in pixels, for example 6px at density 3. The same value also sets the inset
        // and the marker radius.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(stroke);
        mBackgroundPaint.setColor(0xFFDDDDDD);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(0xFFFF6A00);
        mMarkerPaint.setColor(0xFFFF6A00);
    }

    /** Values outside 0..1 are clamped. */
    public void setProgress(float progress) {
        mProgress = clamp(progress);
        invalidate();
    }

    public void setMarkerProgress(float markerProgress) {
        mMarkerProgress = clamp(markerProgress);
        invalidate();
    }

    private static float clamp(float value) {
        return value < 0 ? 0 : (value > 1 ? 1 : value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mBackgroundPaint.getStrokeWidth();
        // Inset by a whole stroke width so the stroke, which is centered on the oval, stays inside
        // the view.
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mBackgroundPaint);
        // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise; progress 0.25 sweeps
        // 90 degrees, to 3 o'clock.
        canvas.drawArc(mBounds, -90, 360 * mProgress, false, mProgressPaint);
        // Uses the same 12 o'clock origin: marker progress 0.5 gives 90 degrees, and since canvas
        // y grows downward the dot lands at 6 o'clock.
        double angle = Math.toRadians(360 * mMarkerProgress - 90);
        float cx = mBounds.centerX() + (float) (Math.cos(angle) * mBounds.width() / 2);
        // Half width and half height are used separately, so on a non-square view the dot follows
        // the same ellipse as the arcs.
        float cy = mBounds.centerY() + (float) (Math.sin(angle) * mBounds.height() / 2);
        canvas.drawCircle(cx, cy, inset, mMarkerPaint);
    }
}
