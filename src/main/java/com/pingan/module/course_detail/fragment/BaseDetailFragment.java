/*
 * Base for fragments on the course detail page; page actions go through mParentFragment, which
 * stays null until setParentFragment runs.
 */
package com.pingan.module.course_detail.fragment;

import com.pingan.base.activity.BaseFragment;

/**
 * 课程详情页内的 Fragment 基类：持有所在的课程目录页。
 */
public class BaseDetailFragment extends BaseFragment {
    protected CourseCatalogFragment mParentFragment;

    public void setParentFragment(CourseCatalogFragment parentFragment) {
        mParentFragment = parentFragment;
    }
}
