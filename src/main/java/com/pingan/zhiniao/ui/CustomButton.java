/*
 * An image button that, when clicked, jumps a given list to its first row, hides itself and then
 * calls an optional click callback.
 */
package com.pingan.zhiniao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 回到顶部按钮：点击时列表滚到第一行并回调
 */
public class CustomButton extends ImageView implements View.OnClickListener {
    private ListView mListView;
    private ClickListener mClickListener;

    public CustomButton(Context context) {
        // Passes null attributes on, so the click handler is always installed.
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setmListView(ListView listView) {
        mListView = listView;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (mListView != null) {
            // setSelection jumps at once, without a smooth scroll.
            mListView.setSelection(0);
        }
        // The button hides itself after each click; the caller has to show it again.
        setVisibility(GONE);
        if (mClickListener != null) {
            mClickListener.onClick();
        }
    }

    public interface ClickListener {
        void onClick();
    }
}
