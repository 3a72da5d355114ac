/*
 * Adds a toggle below a catalog list and keeps it in step with the list size: only lists longer
 * than COLLAPSED_COUNT show it. Subclasses call initMoreView once with their footer, then
 * setMoreData with each new list. Each toggle flips mExpanded and calls upMoreClick or
 * dowmMoreClick, which subclasses override to trim the list or show all of it.
 */
package com.pingan.module.course_detail.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.module.course_detail.R;

import java.util.List;

/**
 * 目录类标签页（课件 / 章节）的公共部分：超过 10 项时列表收起，底部“展开全部 / 收起”切换。
 */
public abstract class ChapterFragment extends CourseTabBaseFragment {
    private static final int COLLAPSED_COUNT = 10;
    private TextView mTvMore;
    private boolean mExpanded;

    protected void initMoreView(LinearLayout footView) {
        mTvMore = (TextView) View.inflate(getActivity(), R.layout.view_chapter_more, null);
        mTvMore.setVisibility(View.GONE);
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                applyMore();
            }
        });
        // Index 0 puts the toggle first in the footer, above anything the footer already holds.
        footView.addView(mTvMore, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    protected void setMoreData(List<?> list) {
        // A null list or one of up to 10 items hides the toggle; for example, 10 items hide it and
        // 11 show it.
        boolean many = list != null && list.size() > COLLAPSED_COUNT;
        if (mTvMore != null) {
            mTvMore.setVisibility(many ? View.VISIBLE : View.GONE);
        }
        // Resetting to collapsed means a list that later grows past 10 items starts collapsed
        // again.
        if (!many) {
            mExpanded = false;
        }
        applyMore();
    }

    private void applyMore() {
        if (mTvMore != null) {
            mTvMore.setText(mExpanded ? R.string.chapter_collapse : R.string.chapter_expand_all);
        }
        if (mExpanded) {
            dowmMoreClick();
        } else {
            upMoreClick();
        }
    }

    /** 收起：只显示前 10 项 */
    public void upMoreClick() {
    }

    /** 展开：显示全部 */
    public void dowmMoreClick() {
    }
}
