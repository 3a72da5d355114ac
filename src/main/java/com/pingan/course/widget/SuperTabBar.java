package com.pingan.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide MyTabItems with one selected at a time; a tap selects its tab and tells the
 * listener.
 */
public class SuperTabBar extends LinearLayout {

    public interface OnSuperTabSelectListener {
        void onSuperTabSelect(SuperTabBar bar, int position);
    }

    private final List<MyTabItem> mTabs = new ArrayList<>();
    private int mSelect = -1;
    private OnSuperTabSelectListener mListener;

    public SuperTabBar(Context context) {
        this(context, null);
    }

    public SuperTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Sizes are in sp (unselected, selected; the selected one bold when isBold); the indicator's
     * height and width are in pixels. The first tab added starts selected.
     */
    public MyTabItem addTab(String text, int textSize, int selTextSize, boolean isBold, int selectColor, int unSelectColor,
                            int indicatorColor, int indicatorHeight, int indicatorWidth) {
        final MyTabItem tab = new MyTabItem(getContext());
        tab.setText(text);
        tab.setTextSize(textSize);
        tab.setSelTextSize(selTextSize);
        tab.setIsBold(isBold);
        tab.setSelectColor(selectColor);
        tab.setUnSelectColor(unSelectColor);
        tab.setLineSelectOolor(indicatorColor);
        tab.setLineHeight(indicatorHeight);
        tab.setLineWidth(indicatorWidth);
        tab.setPosition(mTabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(tab.getPosition(), true);
            }
        });
        mTabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setSelected(mTabs.size() == 1);
        if (mSelect < 0) {
            mSelect = 0;
        }
        return tab;
    }

    public int getSelect() {
        return mSelect;
    }

    /** Selects the tab at position; notify tells the listener. Positions without a tab are ignored. */
    public void setSelect(int position, boolean notify) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mSelect = position;
        for (MyTabItem tab : mTabs) {
            tab.setSelected(tab.getPosition() == position);
        }
        if (notify && mListener != null) {
            mListener.onSuperTabSelect(this, position);
        }
    }

    public void setOnSuperTabSelectListener(OnSuperTabSelectListener listener) {
        mListener = listener;
    }
}
