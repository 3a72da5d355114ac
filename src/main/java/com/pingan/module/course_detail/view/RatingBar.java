package com.pingan.module.course_detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.module.course_detail.R;

/**
 * Five stars rated in half steps: a touch on the left half of a star gives n - 0.5, on the right
 * half n. With double cancel on, touching the rating already shown clears it to 0.
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private final ImageView[] mStars = new ImageView[STAR_COUNT];
    private float mStar;
    private boolean mDoubleCancel;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            mStars[i] = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(mStars[i], lp);
        }
        setStar(0);
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public void setDoubleCancel(boolean doubleCancel) {
        mDoubleCancel = doubleCancel;
    }

    /** Shows the rating, rounded down to a half step. */
    public void setStar(float star) {
        mStar = Math.max(0, Math.min(STAR_COUNT, (float) Math.floor(star * 2) / 2f));
        for (int i = 0; i < STAR_COUNT; i++) {
            if (mStar >= i + 1) {
                mStars[i].setImageResource(R.drawable.course_star_on);
            } else if (mStar >= i + 0.5f) {
                mStars[i].setImageResource(R.drawable.course_star_half);
            } else {
                mStars[i].setImageResource(R.drawable.course_star_off);
            }
        }
    }

    /** Hides the last count stars (a read-only rating shows only the stars it reaches). */
    public void setViewGoneTail(int count) {
        for (int i = 0; i < STAR_COUNT; i++) {
            mStars[i].setVisibility(i >= STAR_COUNT - count ? GONE : VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float star = starAt(event.getX());
            if (star < 0) {
                return true;
            }
            if (mDoubleCancel && star == mStar) {
                star = 0;
            }
            setStar(star);
            if (mListener != null) {
                mListener.onRatingChange(mStar);
            }
        }
        return true;
    }

    /** The half-step rating under x, or -1 when x lies on no star. */
    private float starAt(float x) {
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = mStars[i];
            if (star.getVisibility() == VISIBLE && x >= star.getLeft() && x < star.getRight()) {
                return x < (star.getLeft() + star.getRight()) / 2f ? i + 0.5f : i + 1;
            }
        }
        return -1;
    }
}
