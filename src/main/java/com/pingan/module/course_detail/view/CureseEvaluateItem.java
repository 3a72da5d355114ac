/*
 * A single-line centred tag. A tap flips its selection, restyles its background and text colour,
 * and then reports the new state to the listener.
 */
package com.pingan.module.course_detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pingan.module.course_detail.R;

/**
 * One evaluation tag chip of CourseEvaluateDialog. A tap toggles its selection.
 */
public class CureseEvaluateItem extends TextView implements View.OnClickListener {
    /**
     * Only setSelect keeps this in step with the colours, so any other change would leave the look
     * stale.
     */
    private boolean isSelect;
    private OnItemClickListener mListener;

    public CureseEvaluateItem(Context context) {
        this(context, null);
    }

    public CureseEvaluateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setMaxLines(1);
        setOnClickListener(this);
        // Applies the unselected look at construction, so an item is styled before any tap.
        setSelect(false);
    }

    public interface OnItemClickListener {
        void onClick(boolean isSelect);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Presets a choice from code. Unlike a tap, it does not notify the listener.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        setBackgroundResource(select ? R.drawable.course_evaluate_item_on : R.drawable.course_evaluate_item_off);
        setTextColor(select ? 0xFFFF6A00 : 0xFF666666);
    }

    @Override
    public void onClick(View v) {
        // The state flips before the callback, so the listener gets the new value: an unselected
        // item that is tapped reports true.
        setSelect(!isSelect);
        // With no listener, a tap still toggles the look.
        if (mListener != null) {
            mListener.onClick(isSelect);
        }
    }
}
