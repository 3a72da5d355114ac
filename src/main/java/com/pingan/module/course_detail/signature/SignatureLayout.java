/*
 * A signature pad that draws touch strokes into an off-screen bitmap. Every four touch points form
 * one Bezier segment, drawn as a row of filled circles. The stroke width shrinks as writing speed
 * rises. SignatureProxy drives it through package-level methods. State changes reach the proxy
 * through OnDrawChangeListener. getSignatureBitmap renders the bitmap and the optional watermark
 * onto white.
 */
package com.pingan.module.course_detail.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pingan.module.course_detail.signature.utils.Bezier;
import com.pingan.module.course_detail.signature.utils.TimedPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名板：触摸轨迹每四个点连成一段贝塞尔曲线，笔画按书写速度变细。
 */
public class SignatureLayout extends View {
    /**
     * Stroke widths in pixels: fast writing is never thinner than 3, and slow writing reaches 9.
     */
    private static final float MIN_WIDTH = 3f;
    private static final float MAX_WIDTH = 9f;

    private final List<TimedPoint> mPoints = new ArrayList<TimedPoint>();
    private final Bezier mBezier = new Bezier();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * Width at the start of a segment; it begins at the midpoint, 6, and is then carried from the
     * end of each segment.
     */
    private float mLastWidth = (MIN_WIDTH + MAX_WIDTH) / 2;
    /**
     * Becomes true once a segment has been drawn; it gates the watermark and is reported to the
     * listener.
     */
    private boolean mHaveDraw;
    private boolean mShowWaterMark;
    private OnDrawChangeListener mListener;

    interface OnDrawChangeListener {
        void onDrawChange(boolean haveDraw);
    }

    public SignatureLayout(Context context) {
        this(context, null);
    }

    public SignatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        mMarkPaint.setColor(0x55FF827D);
        mMarkPaint.setTextSize(36);
    }

    void setOnDrawChangeListener(OnDrawChangeListener listener) {
        mListener = listener;
    }

    boolean haveDraw() {
        return mHaveDraw;
    }

    /**
     * Dropping the bitmap clears the strokes; the next segment allocates a fresh one.
     */
    void clear() {
        mPoints.clear();
        mBitmap = null;
        mShowWaterMark = false;
        setHaveDraw(false);
        invalidate();
    }

    void setShowWaterMark(boolean show) {
        mShowWaterMark = show;
        invalidate();
    }

    /** 签名连同水印画到一张位图上 */
    Bitmap getSignatureBitmap() {
        // Width and height are forced to at least 1, because Bitmap.createBitmap rejects a zero
        // size before the view is laid out.
        Bitmap out = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        // draw runs onDraw, so the output holds the strokes and, when both flags are on, the
        // watermark.
        draw(canvas);
        return out;
    }

    private void setHaveDraw(boolean haveDraw) {
        // Notifies on every change and on every false, so clear always reports false while
        // repeated true calls on each move stay silent.
        if (mHaveDraw != haveDraw || !haveDraw) {
            mHaveDraw = haveDraw;
            if (mListener != null) {
                mListener.onDrawChange(haveDraw);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad consumes no touches.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke starts from an empty point list so it does not join the previous
                // stroke.
                mPoints.clear();
                addPoint(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                addPoint(event.getX(), event.getY());
                // Reports drawing only once the bitmap exists, i.e. after at least one four-point
                // segment; a tap alone does not count.
                if (mBitmap != null) {
                    setHaveDraw(true);
                }
                return true;
            default:
                // Other actions, such as a cancel, are not handled.
                return false;
        }
    }

    private void addPoint(float x, float y) {
        mPoints.add(new TimedPoint().set(x, y));
        // Once four points exist they become one curve, and only the last is kept as the next
        // start. So after the first segment, every three more points draw another.
        if (mPoints.size() >= 4) {
            mBezier.set(mPoints.get(0), mPoints.get(1), mPoints.get(2), mPoints.get(3));
            float velocity = mPoints.get(3).velocityFrom(mPoints.get(0));
            // Width is MAX_WIDTH / (velocity + 1), floored at MIN_WIDTH: velocity 0 gives 9, 0.5
            // gives 6, and 2 or more gives 3.
            float width = Math.max(MIN_WIDTH, MAX_WIDTH / (velocity + 1));
            drawBezier(mBezier, mLastWidth, width);
            mLastWidth = width;
            TimedPoint last = mPoints.get(3);
            mPoints.clear();
            mPoints.add(last);
        }
    }

    private void drawBezier(Bezier curve, float startWidth, float endWidth) {
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        // One step per unit of curve length, at least 1; e.g. a length of 10.2 gives 11 steps and
        // 12 circles.
        int steps = (int) Math.max(1, Math.ceil(curve.length()));
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            float x = (float) curve.point(t, curve.startPoint.x, curve.control1.x, curve.control2.x, curve.endPoint.x);
            float y = (float) curve.point(t, curve.startPoint.y, curve.control1.y, curve.control2.y, curve.endPoint.y);
            // Each circle's diameter is the width interpolated from start to end along t, so the
            // radius is half of it.
            mCanvas.drawCircle(x, y, (startWidth + (endWidth - startWidth) * t) / 2, mPaint);
        }
        // Requests a redraw so onDraw copies the updated bitmap to the screen.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        // The watermark shows only when requested and after something has been drawn.
        if (mShowWaterMark && mHaveDraw) {
            canvas.drawText("仅用于课程学习签到", 20, getHeight() / 2f, mMarkPaint);
        }
    }
}
