/*
 * Pages a ViewPager over a list of course fragments. setFragment copies the given fragments into
 * the adapter's own list, so later changes to the caller's list do not affect the pages.
 */
package com.pingan.module.course_detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pingan.module.course_detail.fragment.CourseBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情的标签页（简介 / 目录或章节 / 推荐）
 */
public class CourseDetailFragmentAdapter extends FragmentPagerAdapter {
    private final List<CourseBaseFragment> mFragments = new ArrayList<CourseBaseFragment>();

    public CourseDetailFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the whole set and notifies the pager; an empty list leaves no pages.
     */
    public void setFragment(List<CourseBaseFragment> fragments) {
        mFragments.clear();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
