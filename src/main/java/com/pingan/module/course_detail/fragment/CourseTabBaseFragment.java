/*
 * Configures the tab's refresh layout: pull-to-refresh and auto load-more are switched off. Manual
 * load-more is disabled when a parent reports the old style, and in the new style each load-more
 * asks the parent for the next page.
 */
package com.pingan.module.course_detail.fragment;

import android.support.annotation.NonNull;

import com.pingan.module.course_detail.R;
import com.pingan.smartrefresh.layout.SmartRefreshLayout;
import com.pingan.smartrefresh.layout.api.RefreshLayout;
import com.pingan.smartrefresh.layout.footer.ZnLoadMoreFooter;
import com.pingan.smartrefresh.layout.listener.OnLoadMoreListener;

public abstract class CourseTabBaseFragment extends CourseBaseFragment {
    protected SmartRefreshLayout mSmartRefreshLayout;
    protected ZnLoadMoreFooter mZnLoadFooter;

    @Override
    protected void initView() {
        mSmartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mZnLoadFooter = (ZnLoadMoreFooter) rootView.findViewById(R.id.footer_sec);
        mZnLoadFooter.setShowDraw(false);
        // With no parent fragment, load-more keeps the layout's default setting and initListener
        // attaches no listener.
        if (mParentFragment != null && !mParentFragment.showNewStyle()) {
            mSmartRefreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    protected void initListener() {
        if (mParentFragment != null && mParentFragment.showNewStyle()) {
            mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                    if (mParentFragment != null) {
                        mParentFragment.nextPage();
                    }
                    // Load-more is finished straight away, so the footer does not wait on the
                    // parent's paging.
                    mSmartRefreshLayout.finishLoadMore();
                }
            });
        }
    }
    public void show(){

    }
}
