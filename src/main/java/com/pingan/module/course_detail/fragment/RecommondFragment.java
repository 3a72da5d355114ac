/*
 * Hosts the recommended-courses view from CourseRecommendSupport in the tab's frame. initView
 * builds that view once, and each realUpdate hands it the current course's id and name.
 */
package com.pingan.module.course_detail.fragment;

import android.widget.FrameLayout;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.support.CourseRecommendSupport;

/**
 * 商城课（新样式）的“推荐”标签页：相关课程列表。
 */
public class RecommondFragment extends CourseBaseFragment {
    private CourseRecommendSupport mRecommendSupport;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_recommend;
    }

    @Override
    protected void initView() {
        mRecommendSupport = new CourseRecommendSupport(getContext());
        mRecommendSupport.setFrom(getFrom());
        ((FrameLayout) rootView.findViewById(R.id.fl_recommend)).addView(mRecommendSupport.initView());
    }

    @Override
    protected void realUpdate() {
        // Relies on initView having run first, since mRecommendSupport is created there.
        mRecommendSupport.initCourseInfo(mCourseItem.getCourseId(), mCourseItem.getCourseName());
    }
}
