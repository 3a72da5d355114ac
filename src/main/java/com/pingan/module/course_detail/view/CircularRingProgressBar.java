/*
 * Draws a grey full ring, then an orange arc from the top sized by the percent, then the percent
 * as centred text. The setters only store a value and post a redraw, so they may be called from
 * any thread.
 */
package com.pingan.module.course_detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按 progress/max 画出橙色弧，中间显示百分比。
 */
public class CircularRingProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Starts at 100, so without setMax a progress value reads directly as a percent.
     */
    private long mMax = 100;
    private long mProgress;

    public CircularRingProgressBar(Context context) {
        this(context, null);
    }

    public CircularRingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setMax(long max) {
        mMax = max;
        postInvalidate();
    }

    public synchronized void setProgress(long progress) {
        mProgress = progress;
        postInvalidate();
    }

    /** 0-100 的整数百分比，max 为 0 时为 0 */
    public synchronized int getPercent() {
        // Progress 30 of max 120 gives 30*100/120 = 25. Values above max are capped at 100, and
        // max 0 avoids the division.
        return mMax <= 0 ? 0 : (int) Math.min(100, mProgress * 100 / mMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, and the oval is inset by it so the ring stays
        // inside the view. A 120 px view gets a 10 px stroke.
        float stroke = getWidth() / 12f;
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xFFFF6A00);
        // The arc starts at -90, the top of the ring. For example, 25% sweeps 90 degrees
        // clockwise.
        canvas.drawArc(mOval, -90, 360f * getPercent() / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(getHeight() / 5f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF333333);
        // The baseline is moved down by a fifteenth of the height to bring the text near the
        // vertical centre.
        canvas.drawText(getPercent() + "%", getWidth() / 2f, getHeight() / 2f + getHeight() / 15f, mPaint);
    }
}
