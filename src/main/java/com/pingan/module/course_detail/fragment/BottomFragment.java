/*
 * Binds the four bottom-bar buttons and fills them from mCourseItem in realUpdate: the comment
 * count, the favourite state and the study button's label. A store course not yet bought shows and
 * acts as Buy; every other course shows Study and starts play. Clicks are forwarded to the parent
 * catalog fragment, which does the work, while the bar itself only redraws.
 */
package com.pingan.module.course_detail.fragment;

import android.view.View;
import android.widget.TextView;

import com.pingan.module.course_detail.R;

/**
 * 课程详情底栏：评论（数）、收藏、加入学习清单、开始学习；未购买的商城课为“购买”。
 */
public class BottomFragment extends CourseBaseFragment implements View.OnClickListener {
    private TextView mTvComment;
    private TextView mTvFav;
    private TextView mTvAdd;
    private TextView mTvStudy;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_bottom;
    }

    @Override
    protected void initView() {
        mTvComment = (TextView) rootView.findViewById(R.id.tv_bottom_comment);
        mTvFav = (TextView) rootView.findViewById(R.id.tv_bottom_fav);
        mTvAdd = (TextView) rootView.findViewById(R.id.tv_bottom_add);
        mTvStudy = (TextView) rootView.findViewById(R.id.tv_bottom_study);
    }

    @Override
    protected void initListener() {
        mTvComment.setOnClickListener(this);
        mTvFav.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mTvStudy.setOnClickListener(this);
    }

    @Override
    protected void realUpdate() {
        showCommentNum();
        // getB_isFavorate may return null; comparing with Boolean.TRUE treats null as not
        // favourite instead of throwing on unboxing.
        setFavWithAnim(Boolean.TRUE.equals(mCourseItem.getB_isFavorate()));
        boolean needBuy = mCourseItem.isStoreCourse() && !mCourseItem.isBought();
        mTvStudy.setText(needBuy ? R.string.bottom_buy : R.string.bottom_study);
    }

    private void showCommentNum() {
        mTvComment.setText(getString(R.string.bottom_comment, mCourseItem.getTotalComments()));
    }

    @Override
    public void addCommentNum() {
        // This may be called before the view or the course exists, and both checks guard that. The
        // count is re-read from mCourseItem, so the caller must raise it there first.
        if (mCourseItem != null && mTvComment != null) {
            showCommentNum();
        }
    }

    @Override
    public void setFavWithAnim(boolean isFav) {
        if (mTvFav != null) {
            mTvFav.setSelected(isFav);
            mTvFav.setText(isFav ? R.string.bottom_faved : R.string.bottom_fav);
        }
    }

    /** 底栏当前高度，标签页留出同样的下边距 */
    public float getHeightNow() {
        // Returns 0 before the view is created, and getHeight is itself 0 until the first layout
        // pass.
        return rootView == null ? 0 : rootView.getHeight();
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the parent fragment or the course is set are ignored.
        if (mParentFragment == null || mCourseItem == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_bottom_comment) {
            mParentFragment.gotoComment();
        } else if (id == R.id.tv_bottom_fav) {
            mParentFragment.likeCourse();
        } else if (id == R.id.tv_bottom_add) {
            mParentFragment.addCourseList();
        } else if (id == R.id.tv_bottom_study) {
            if (mCourseItem.isStoreCourse() && !mCourseItem.isBought()) {
                mParentFragment.gotoPay();
            } else {
                mParentFragment.doStartPlay();
            }
        }
    }
}
