/*
 * Draws a time ruler centred on mMiddleLineMillis and turns touches into time changes. The player
 * pushes its time in through setCurrentTime, which hands it back out through onMoveTimeCallback. A
 * one-finger drag shifts the centre time and reports each step through onBarMoving. Lifting the
 * finger after any movement reports the final time through onTimePickedCallback. A pinch scales
 * mSpanMillis, the time across the full width; onDraw and the drag both divide it by the width to
 * map pixels to milliseconds. addFileInfoList replaces the segment list that both drawing and drag
 * clamping read.
 */
package com.ZalviNia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The playback time ruler under the video. The middle line is the time shown (mMiddleLineMillis);
 * the ruler carries hour/minute ticks and the recorded segments. It follows the player through
 * setCurrentTime; a drag moves the ruler (onBarMoving) and its end picks the time under the middle
 * line (onTimePickedCallback). A pinch changes the span shown, from 10 minutes to a day.
 */
public class TimeBarView extends View {
    /**
     * Narrowest span, reached by spreading the fingers; landing on it calls onMaxScale.
     */
    private static final long MIN_SPAN = 10 * 60 * 1000L;
    /**
     * Widest span, reached by pinching in; landing on it calls onMinScale.
     */
    private static final long MAX_SPAN = 24 * 60 * 60 * 1000L;
    /**
     * Candidate tick spacings in ascending order; step() takes the first one wide enough on
     * screen, so the order matters.
     */
    private static final long[] TICK_STEPS = {60 * 1000L, 5 * 60 * 1000L, 10 * 60 * 1000L, 30 * 60 * 1000L,
            60 * 60 * 1000L, 2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L};

    public interface TimePickedCallBack {
        void onTimePickedCallback(long time);

        void onMaxScale();

        void onMinScale();

        void onBarMoving(long time);

        void onMoveTimeCallback(long time);
    }

    public TimePickedCallBack onTimeBarMoveListener;
    public long mMiddleLineMillis;

    /**
     * Each entry is {begin, end} in epoch milliseconds, and end is always greater than begin.
     */
    private final List<long[]> mSegments = new ArrayList<long[]>();
    /**
     * The view starts at two hours across its width.
     */
    private long mSpanMillis = 2 * 60 * 60 * 1000L;
    private final float mDensity;
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSegmentPaint = new Paint();
    private final Paint mMiddlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private boolean mDragging;
    private boolean mMoved;

    public TimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTickPaint.setColor(Color.LTGRAY);
        mTickPaint.setStrokeWidth(mDensity);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSegmentPaint.setColor(0xFF2E8BEF);
        mMiddlePaint.setColor(0xFFFF8A00);
        mMiddlePaint.setStrokeWidth(2 * mDensity);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A scale factor above 1 (fingers moving apart) shortens the span and zooms in.
                // For example, a factor of 1.25 turns 120 minutes into 96.
                setSpan((long) (mSpanMillis / detector.getScaleFactor()));
                return true;
            }
        });
    }

    public void setTimeBarCallback(TimePickedCallBack callBack) {
        onTimeBarMoveListener = callBack;
    }

    /** Shows the recorded segments (their times clipped to the playback day by the caller). */
    public void addFileInfoList(List<RecordSegment> segments) {
        mSegments.clear();
        for (RecordSegment segment : segments) {
            long begin = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToCalendar(segment.getBeginTime()).getTimeInMillis();
            long end = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToCalendar(segment.getEndTime()).getTimeInMillis();
            // Segments whose times parse to an empty or reversed span are dropped.
            if (end > begin) {
                mSegments.add(new long[]{begin, end});
            }
        }
        invalidate();
    }

    /** The player's time; ignored while the user drags the ruler. */
    public void setCurrentTime(long time) {
        // Player updates are skipped during a touch so the ruler stays under the finger. A plain
        // tap also sets mDragging until the finger lifts.
        if (mDragging) {
            return;
        }
        mMiddleLineMillis = time;
        if (onTimeBarMoveListener != null) {
            onTimeBarMoveListener.onMoveTimeCallback(time);
        }
        invalidate();
    }

    private void setSpan(long span) {
        // The span is clamped to 10 minutes through 24 hours. The edge callbacks fire on every
        // scale step that lands on a limit, not only the first one.
        mSpanMillis = Math.max(MIN_SPAN, Math.min(MAX_SPAN, span));
        if (onTimeBarMoveListener != null) {
            if (mSpanMillis == MIN_SPAN) {
                onTimeBarMoveListener.onMaxScale();
            } else if (mSpanMillis == MAX_SPAN) {
                onTimeBarMoveListener.onMinScale();
            }
        }
        invalidate();
    }

    private float millisPerPixel() {
        // Returns 0 before layout, while the width is still 0.
        return getWidth() > 0 ? (float) mSpanMillis / getWidth() : 0;
    }

    /** A drag stays within the recorded segments when there are any. */
    private long clamp(long time) {
        if (mSegments.isEmpty()) {
            return time;
        }
        // The allowed range runs from the earliest begin to the latest end, so gaps between
        // segments can still be reached.
        long first = Long.MAX_VALUE, last = Long.MIN_VALUE;
        for (long[] s : mSegments) {
            first = Math.min(first, s[0]);
            last = Math.max(last, s[1]);
        }
        return Math.max(first, Math.min(last, time));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch is recognised even while the drag
        // code below runs.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDragging = true;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch only the last x is refreshed, so the drag does not jump when the
                // pinch ends.
                if (event.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
                    mLastX = event.getX();
                    break;
                }
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                if (dx != 0) {
                    mMoved = true;
                    // Moving the finger right brings earlier time under the middle line. For
                    // example, a view 1080 px wide at a 2-hour span is about 6667 ms per pixel, so
                    // dx = +108 moves the time back 12 minutes.
                    mMiddleLineMillis = clamp(mMiddleLineMillis - (long) (dx * millisPerPixel()));
                    if (onTimeBarMoveListener != null) {
                        onTimeBarMoveListener.onBarMoving(mMiddleLineMillis);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Takes the x of a pointer that stays down (index 1 when index 0 lifts), so the
                // next move is measured from a finger still on screen.
                mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A tap without movement picks no time.
                if (mMoved && onTimeBarMoveListener != null) {
                    onTimeBarMoveListener.onTimePickedCallback(mMiddleLineMillis);
                }
                mMoved = false;
                break;
        }
        return true;
    }

    /** The smallest tick step at least minPixels apart. */
    private static long step(float millisPerPixel, float minPixels) {
        for (long candidate : TICK_STEPS) {
            // Converts the step to pixels. With 6667 ms per pixel and a 24 px minimum, 1 minute is
            // 9 px and 5 minutes is 45 px, so 5 minutes is chosen.
            if (candidate / millisPerPixel >= minPixels) {
                return candidate;
            }
        }
        // When even 4 hours would be too close, the largest step is used anyway.
        return TICK_STEPS[TICK_STEPS.length - 1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // This check also guards the divisions by perPx below, since perPx is 0 at zero width.
        if (width <= 1 || height <= 1) {
            return;
        }
        float perPx = millisPerPixel();
        // The middle line sits at width/2, so the visible window reaches half a span to either
        // side of mMiddleLineMillis.
        long left = mMiddleLineMillis - mSpanMillis / 2;
        long right = left + mSpanMillis;
        float segmentTop = height * 0.55f;
        for (long[] s : mSegments) {
            if (s[1] < left || s[0] > right) {
                continue;
            }
            // x is the milliseconds from the left edge divided by the milliseconds per pixel.
            // Parts outside the view simply fall off the canvas.
            canvas.drawRect((s[0] - left) / perPx, segmentTop, (s[1] - left) / perPx, height, mSegmentPaint);
        }
        // Ticks are at least 8 dp apart and labels at least 60 dp apart. At 3x density and 6667
        // ms/px this gives 5-minute ticks and 30-minute labels.
        long step = step(perPx, 8 * mDensity);
        long labelStep = step(perPx, 60 * mDensity);
        // The zone offset shifts the grid so ticks fall on local clock times rather than UTC
        // multiples; in a +8 h zone an hour tick lands on local hh:00.
        long offset = java.util.TimeZone.getDefault().getOffset(left);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        // Starts at the first local step boundary after left.
        for (long t = ((left + offset) / step + 1) * step - offset; t < right; t += step) {
            float x = (t - left) / perPx;
            // A tick is labelled when its local time is a multiple of the label step.
            boolean major = (t + offset) % labelStep == 0;
            canvas.drawLine(x, 0, x, height * (major ? 0.35f : 0.2f), mTickPaint);
            if (major) {
                canvas.drawText(format.format(new Date(t)), x, height * 0.35f + mTextPaint.getTextSize(), mTextPaint);
            }
        }
        canvas.drawLine(width / 2f, 0, width / 2f, height, mMiddlePaint);
    }
}
