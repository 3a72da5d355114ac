package com.pingan.module.course_detail.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Text of at most two lines, ending in an ellipsis, with coloured ranges (the keyword hits of a
 * search result).
 */
public class TwoLinesTextLayout extends FrameLayout {
    private final TextView mTextView;

    public TwoLinesTextLayout(Context context) {
        this(context, null);
    }

    public TwoLinesTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setMaxLines(2);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** start and end hold the ranges to colour, pairwise; a range outside the text is skipped. */
    public void setText(String text, int color, List<Integer> start, List<Integer> end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int i = 0; i < start.size() && i < end.size(); i++) {
            int s = start.get(i);
            int e = end.get(i);
            if (s >= 0 && s < e && e <= builder.length()) {
                builder.setSpan(new ForegroundColorSpan(color), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mTextView.setText(builder);
    }
}
