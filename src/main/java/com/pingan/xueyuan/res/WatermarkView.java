/*
 * Draws the watermark string repeatedly across a grid rotated 30 degrees anticlockwise about the
 * view's centre, in a grey whose alpha byte 0x33 makes it mostly transparent. setWatermarkText
 * stores the text and invalidates to redraw, and null or empty text draws nothing.
 */
package com.pingan.xueyuan.res;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Covers its area with the watermark text, repeated in rotated rows, faint enough to see through.
 */
public class WatermarkView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x33999999);
        mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setWatermarkText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText.isEmpty()) {
            return;
        }
        // Spacing grows with text size: at 14sp and scaledDensity 2 the size is 28px, so each copy
        // is followed by an 84px gap and rows are 140px apart.
        float step = mPaint.measureText(mText) + mPaint.getTextSize() * 3;
        float rowHeight = mPaint.getTextSize() * 5;
        // Extending the grid by half the diagonal on every side keeps the rotated rows covering
        // the view's corners.
        int diagonal = (int) Math.hypot(getWidth(), getHeight());
        canvas.save();
        canvas.rotate(-30, getWidth() / 2f, getHeight() / 2f);
        for (float y = -diagonal / 2f; y < getHeight() + diagonal / 2f; y += rowHeight) {
            for (float x = -diagonal / 2f; x < getWidth() + diagonal / 2f; x += step) {
                canvas.drawText(mText, x, y, mPaint);
            }
        }
        canvas.restore();
    }
}
