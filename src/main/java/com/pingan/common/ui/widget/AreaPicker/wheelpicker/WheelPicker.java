/*
 * Draws up to five rows of a list around mCurrentItemPosition and moves that position by touch.
 * Every write of the position goes through a clamp to 0..size-1, which yields -1 for an empty
 * list. onDraw skips rows that fall outside the list, and onTouchEvent turns the drag distance
 * since ACTION_DOWN into a whole number of rows.
 */
package com.pingan.common.ui.widget.AreaPicker.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle, its neighbours fade above and below.
 * Dragging moves the current position one item per item height. With an empty list the current
 * position is -1.
 */
public class WheelPicker extends View {
    /**
     * The number of rows drawn at once, at offsets -2..2 around the centre row; the wanted height
     * is this many item heights.
     */
    private static final int VISIBLE_ITEMS = 5;
    private List mData = new ArrayList();
    private int mCurrentItemPosition = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private float mDownY;
    private int mDownPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (36 * density);
        mPaint.setTextSize(18 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Replaces the items; the current position is kept, clamped to the new list. */
    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        // Example: with the position at -1 and a list of three items, max gives 0 and min keeps 0;
        // with an empty list, min gives -1.
        mCurrentItemPosition = Math.min(Math.max(mCurrentItemPosition, 0), mData.size() - 1);
        invalidate();
    }

    public List getData() {
        return mData;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    /** Positions outside the list are clamped to it. */
    public void setSelectedItemPosition(int position, boolean animated) {
        mCurrentItemPosition = Math.min(Math.max(position, 0), mData.size() - 1);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of 36 dp, which is 360 px at density 2; the parent's spec can still
        // change the size.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int position = mCurrentItemPosition + i;
            if (position < 0 || position >= mData.size()) {
                continue;
            }
            mPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
            // Finds the baseline for the row. Ascent is negative, so subtracting half of descent
            // plus ascent centres the text on centerY + i * mItemHeight.
            float y = centerY + i * mItemHeight - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mData.get(position)), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownPosition = mCurrentItemPosition;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging down brings earlier items to the centre. With a 72 px item height, 80
                // px down rounds to 1 and the position drops by one; the setter clamps the result.
                setSelectedItemPosition(mDownPosition - Math.round((event.getY() - mDownY) / mItemHeight), false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
