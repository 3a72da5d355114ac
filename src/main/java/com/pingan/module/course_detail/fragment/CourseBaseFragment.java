/*
 * Base course-detail fragment that inflates the layout a subclass names, runs the view and
 * listener setup hooks, then renders the course through realUpdate. Rendering needs both a built
 * view and a non-null course item, and whichever comes second, view creation or update, triggers
 * it.
 */
package com.pingan.module.course_detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.module.course_detail.entity.CourseItem;

public abstract class CourseBaseFragment extends BaseDetailFragment {
    protected CourseItem mCourseItem;
    protected View rootView;
    protected boolean mInitView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), getLayoutId(), null);
        initView();
        initListener();
        // The flag must be set before initDataFirst, so a later update renders right away; an
        // update that comes before this point only stores the item.
        mInitView = true;
        initDataFirst();
        return rootView;
    }

    protected void initDataFirst() {
        if (mCourseItem != null) {
            realUpdate();
        }
    }

    protected void initView() {

    }

    protected void initListener() {

    }

    protected abstract int getLayoutId();

    public void update(CourseItem courseItem) {
        mCourseItem = courseItem;
        if (mInitView && mCourseItem != null) {
            realUpdate();
        }
    }

    protected void realUpdate() {

    }

    public void addCommentNum() {}

    public void setFavWithAnim(boolean isFav) {}

    public void changePage(int pos) {}
}
