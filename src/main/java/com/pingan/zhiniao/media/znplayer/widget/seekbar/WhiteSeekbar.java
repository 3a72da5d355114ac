/*
 * A hand-drawn seek bar that keeps an integer progress from 0 to 100 and draws a grey track, an
 * orange filled part and an orange thumb. The player sets the progress from elapsed time after
 * setting the total time; a touch sets it from the finger's x position. Every change, from either
 * source, goes to the listener's onProgressChanged, and touch down and touch up also get their own
 * callbacks.
 */
package com.pingan.zhiniao.media.znplayer.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 白色主题的进度条，进度范围 0..100，按播放时间（毫秒）设置
 */
public class WhiteSeekbar extends View {
    private static final int MAX = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTotalTime;
    private int mProgress;
    private OnProgressChangedListener mListener;

    public WhiteSeekbar(Context context) {
        super(context);
    }

    public WhiteSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public void setTotalTIme(int totalTime) {
        mTotalTime = totalTime;
        invalidate();
    }

    /**
     * 按当前播放时间设置进度
     */
    public void setTimeProgress(int time) {
        // Converts time to percent of the total: 50000 out of 200000 gives 25. A total of zero or
        // less gives 0, which avoids dividing by zero.
        setProgress(mTotalTime > 0 ? (int) (time * (float) MAX / mTotalTime) : 0, false);
    }

    public int getProgress() {
        return mProgress;
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamps to 0..100, so times past the total or touches outside the track pin to an end.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
        if (mListener != null) {
            // "process" is the same progress as a fraction, for example 25 gives 0.25.
            mListener.onProgressChanged(this, mProgress, getProcess(), fromUser);
        }
    }

    private float getProcess() {
        return mProgress / (float) MAX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The usable track excludes horizontal padding; with zero width a touch changes nothing
        // but is still consumed.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            // With padding 20, width 400 and x 120, this gives (120 - 20) * 100 / 400 = 25. It
            // runs for every event, including moves, before the down and up callbacks.
            setProgress((int) ((event.getX() - getPaddingLeft()) * MAX / width), true);
        }
        if (mListener == null) {
            // Touches are consumed even without a listener, so the parent never receives them.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.getProgressOnActionDown(this, mProgress, getProcess());
                break;
            case MotionEvent.ACTION_UP:
                mListener.getProgressOnActionUp(this, mProgress, getProcess());
                // On release, the up callback comes first, then the final callback marked as a
                // user touch.
                mListener.getProgressOnFinally(this, mProgress, getProcess(), true);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        // The thumb sits at the same fraction of the padded track that the progress is of MAX.
        float x = left + (right - left) * getProcess();
        mPaint.setStrokeWidth(getHeight() / 6f);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(left, cy, right, cy, mPaint);
        mPaint.setColor(Color.parseColor("#FF7A00"));
        canvas.drawLine(left, cy, x, cy, mPaint);
        // The line is a sixth of the view height thick and the thumb radius is a quarter of it.
        canvas.drawCircle(x, cy, getHeight() / 4f, mPaint);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(WhiteSeekbar seekbar, int progress, float process, boolean fromUser);

        void getProgressOnActionUp(WhiteSeekbar seekbar, int progress, float process);

        void getProgressOnActionDown(WhiteSeekbar seekbar, int progress, float process);

        void getProgressOnFinally(WhiteSeekbar seekbar, int progress, float process, boolean fromUserTouch);
    }
}
