/*
 * Draws an arc that grows over time, for use as a circular progress indicator. setCircleInfo
 * stores the paint, angles and duration, and start() then runs a linear animator from 0 up to the
 * sweep angle. Each changed frame stores the new angle in mCurrentAngle, reports it to the
 * optional listener and schedules onDraw, which draws the arc up to that angle. stop() freezes the
 * arc where it is, while reset() clears it.
 */
package com.pingan.base.activity.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleProgressBar extends View {


    /**
     * Screen density factor; setCircleInfo uses it to turn the dp stroke width into pixels.
     */
    private float mDensity;

    private Paint mPaint;

    /**
     * Stroke width in whole pixels; onDraw also uses it to inset the arc bounds by half a stroke.
     */
    private int mStrokeWidth;

    //第一次开始的位置
    private int mStartAngle;

    //结束时候的位置
    private int mSweepAngle;
    //目前用的位置
    private float mCurrentAngle;

    /**
     * Arc bounds, built on the first draw after the view is measured and reused on every later
     * draw.
     */
    private RectF mRectF;

    /**
     * Animation length in seconds; start() multiplies it by 1000 to get the animator's duration in
     * milliseconds.
     */
    private int mSecondAnim;

    /**
     * Non-null from start() until reset(); onDraw draws nothing while it is null.
     */
    private ValueAnimator mAnimator;
    private OnCircleProgressBarListener mCircleProgressBarListener;

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint();
    }

    /**
     * @param strokeWidth 画笔宽度
     * @param secondAnim  动画时间 单位/秒
     */
    public void setCircleInfo(int roundColor, float strokeWidth, int startAngle, int sweepAngle, int secondAnim) {
        // Call this before start(), because start() reads the sweep angle and duration stored
        // here.
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;
        mSecondAnim = secondAnim;
        // Converts dp to px and truncates: 2.5 dp at density 3 gives 7.5, stored as 7.
        mStrokeWidth = (int) (strokeWidth * mDensity);

        mPaint.setColor(roundColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        // Stroke style draws only the outline of the oval, and the round cap gives both ends of
        // the arc rounded tips.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

    }

    /**
     * Cancels any running animation, then animates the angle linearly from 0 to the sweep angle;
     * with sweep 360 over 2 seconds the angle reaches 90 degrees after 500 ms.
     */
    public void start() {
        stop();

        mAnimator = ObjectAnimator.ofFloat(0, mSweepAngle);

        mAnimator.setDuration(mSecondAnim * 1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                // Skips frames whose value has not changed, so the listener and the redraw run
                // only on new angles.
                if (mCurrentAngle == (float) animator.getAnimatedValue()) {
                    return;
                }
                mCurrentAngle = (float) animator.getAnimatedValue();
                if (mCircleProgressBarListener != null) {
                    mCircleProgressBarListener.onCircleProgressBarListener(mSweepAngle, mCurrentAngle);
                }
                postInvalidate();

            }
        });
        mAnimator.start();


    }

    /**
     * Cancelling leaves mAnimator and mCurrentAngle as they are, so the partly drawn arc stays on
     * screen.
     */
    public void stop() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }


    /**
     * Unlike stop(), this clears the angle and drops the animator, so the view shows no arc until
     * start() is called again.
     */
    public void reset() {

        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mCurrentAngle = 0;
        mAnimator = null;
        postInvalidate();


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws nothing before start(), after reset(), or before the view has been measured.
        if (mAnimator == null || getMeasuredWidth() == 0) {
            return;
        }
        if (mRectF == null) {
            // Insets the oval by half the stroke so that the stroke, which is centred on the
            // oval's edge, stays inside the view; an 8 px stroke puts the oval from 4 px to the
            // width minus 4 px.
            mRectF = new RectF(mStrokeWidth / 2, mStrokeWidth / 2, getMeasuredWidth() - mStrokeWidth / 2, getMeasuredHeight() - mStrokeWidth / 2);

        }
        // Draws from mStartAngle through mCurrentAngle degrees, with no lines to the centre.
        canvas.drawArc(mRectF, mStartAngle, mCurrentAngle, false, mPaint);

    }


    public void setCircleProgressBarListener(OnCircleProgressBarListener circleProgressBarListener) {
        mCircleProgressBarListener = circleProgressBarListener;
    }

    /**
     * Receives the target sweep and the new current angle on each animation frame whose value
     * changed.
     */
    public interface OnCircleProgressBarListener {

        void onCircleProgressBarListener(float sweepAngle, float currentAngle);
    }

}
