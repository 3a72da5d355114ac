/*
 * Fills the introduction tab from the course and decides whether a courseware may be played.
 * canDoClick checks in order for a taken-down course (state "8"), an unlearnable one (learnable
 * "0"), then an unbought store course. The first check that holds is toasted and blocks play. A
 * course passes if it is bought or not from the store, or if the courseware is a free trial. show
 * and toTop let the parent page drive its back-to-top button from this tab's scroll.
 */
package com.pingan.module.course_detail.fragment;

import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.common.core.toast.ToastN;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseItem;

/**
 * 课程简介标签页，并把关能否学习：已下架、不可学、未购买的商城课（免费试学的课件除外）不能播放。
 */
public class IntroductionFragment extends CourseBaseFragment {
    private NestedScrollView mScrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_introduction;
    }

    @Override
    protected void initView() {
        mScrollView = (NestedScrollView) rootView.findViewById(R.id.sv_intro);
    }

    @Override
    protected void realUpdate() {
        ((TextView) rootView.findViewById(R.id.tv_intro_name)).setText(mCourseItem.getCourseName());
        // An empty author falls back to the developer's name; if that is null too, an empty string
        // is printed.
        String author = !TextUtils.isEmpty(mCourseItem.getAuthor()) ? mCourseItem.getAuthor() : mCourseItem.getDevolopPersonName();
        ((TextView) rootView.findViewById(R.id.tv_intro_author)).setText(getString(R.string.intro_author, author == null ? "" : author));
        ((TextView) rootView.findViewById(R.id.tv_intro_score)).setText(getString(R.string.intro_score,
                mCourseItem.getAverageScore() == null ? "0" : mCourseItem.getAverageScore()));
        ((TextView) rootView.findViewById(R.id.tv_intro_content)).setText(mCourseItem.getIntroduction());
    }

    /** 整门课（电子书）能否阅读 */
    public boolean canDoClick(CourseItem courseItem) {
        // Position -1 matches no courseware, so an unbought store course is never treated as a
        // free trial here.
        return canDoClick(-1, courseItem);
    }

    /** 第 position 个课件能否播放；不能时提示原因 */
    public boolean canDoClick(int position, CourseItem courseItem) {
        if (courseItem == null) {
            return false;
        }
        int reason = 0;
        // Only the first failing reason is shown; for example, a taken-down, unbought course
        // toasts "taken down", not "need to buy".
        if ("8".equals(courseItem.getState())) {
            reason = R.string.course_taken_down;
        } else if ("0".equals(courseItem.getLearnable())) {
            reason = R.string.course_not_learnable;
        } else if (courseItem.isStoreCourse() && !courseItem.isBought() && !isFreeTrial(position, courseItem)) {
            reason = R.string.course_need_buy;
        }
        if (reason != 0) {
            // When the fragment is detached the toast is skipped, but play is still refused.
            if (getActivity() != null) {
                ToastN.show(getActivity(), reason, Toast.LENGTH_SHORT);
            }
            return false;
        }
        return true;
    }

    private static boolean isFreeTrial(int position, CourseItem courseItem) {
        // A negative position, a position past the end or a missing list counts as not free.
        if (position < 0 || courseItem.getCourseWareList() == null || position >= courseItem.getCourseWareList().size()) {
            return false;
        }
        ClassItem item = courseItem.getCourseWareList().get(position);
        // Both the course and the courseware must offer a free trial ("1"); either one alone is
        // not enough.
        return "1".equals(courseItem.getIsFreeExp()) && "1".equals(item.getIsFreeExp());
    }

    public void show() {
        if (mParentFragment != null && mScrollView != null) {
            // A scroll offset above 0 means the tab is scrolled down, so the top button should
            // show.
            mParentFragment.showTopButton(mScrollView.getScrollY() > 0, false);
        }
    }

    public void toTop() {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
    }
}
