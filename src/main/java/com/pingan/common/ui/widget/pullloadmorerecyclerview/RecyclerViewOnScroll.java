/*
 * Scroll listener that keeps a PullLoadMoreRecyclerView's pull-to-refresh and load-more in step
 * with what the list shows. On each scroll it reads the first and last completely visible
 * positions from the layout manager. It enables refresh only while the first item is at the top,
 * and it starts loadMore when the last item comes into view during a forward scroll. When
 * scrolling stops, it has staggered grids reassign their spans.
 */
package com.pingan.common.ui.widget.pullloadmorerecyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 上拉滑动滚动下拉刷新
 */
public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public RecyclerViewOnScroll(PullLoadMoreRecyclerView loadMoreRecyclerView) {
        mPullLoadMoreRecyclerView = loadMoreRecyclerView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) layoutManager).invalidateSpanAssignments();
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Layout managers not matched below leave both the first and the last position at 0.
        int lastVisibleItemPosition = 0, firstVisibleItemPosition;
        int totalItemCount = layoutManager.getItemCount();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = ((GridLayoutManager) layoutManager);
            // GridLayoutManager is tested first because it is also a LinearLayoutManager. When no
            // item is completely visible, such as a single item taller than the list, the last
            // partly visible item is used.
            firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
            lastVisibleItemPosition = (lastVisibleItemPosition == RecyclerView.NO_POSITION) ? manager.findLastVisibleItemPosition() : lastVisibleItemPosition;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = ((LinearLayoutManager) layoutManager);
            firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
            lastVisibleItemPosition = (lastVisibleItemPosition == RecyclerView.NO_POSITION) ? manager.findLastVisibleItemPosition() : lastVisibleItemPosition;
        } else if (layoutManager instanceof ZNStaggeredGridLayout) {
            // The array has one slot per span. After the maximum of the last completely visible
            // positions is taken, findFirstVisibleItemPositions refills the same array, and span
            // 0's first visible item is used.
            int[] lastPositions = new int[((ZNStaggeredGridLayout) layoutManager).getSpanCount()];
            ((ZNStaggeredGridLayout) layoutManager).findLastCompletelyVisibleItemPositions(lastPositions);
            lastVisibleItemPosition = findMax(lastPositions);
            int[] firstPositions = ((ZNStaggeredGridLayout) layoutManager).findFirstVisibleItemPositions(lastPositions);
            firstVisibleItemPosition = firstPositions[0];
        } else {
            firstVisibleItemPosition = 0;
        }

        /**
         * 第一个可见项不在顶部时禁用下拉刷新
         */
        if (firstVisibleItemPosition == 0 || firstVisibleItemPosition == RecyclerView.NO_POSITION) {
            // NO_POSITION, as in an empty list, also counts as being at the top.
            if (mPullLoadMoreRecyclerView.getPullRefreshEnable()) {
                mPullLoadMoreRecyclerView.setRefreshEnable(true);
            }
        } else {
            // Mid-list, refresh is turned off, so a pull does not refresh.
            mPullLoadMoreRecyclerView.setRefreshEnable(false);
        }

        /**
         * 满足全部的条件才去加载更多
         * 实现在上拉的情况下加载更多
         */
        if (mPullLoadMoreRecyclerView.getPushRefreshEnable() && mPullLoadMoreRecyclerView.isHasMore() && ((lastVisibleItemPosition == totalItemCount - 1) && !mPullLoadMoreRecyclerView.isLoadMore() && (dx > 0 || dy > 0))) {
            // Example: with 20 items, last visible position 19 and dy > 0, this fires once.
            // isLoadMore is set before the call, so later scroll events skip until
            // setPullLoadMoreCompleted clears it. A scroll with dx and dy both 0 never triggers.
            mPullLoadMoreRecyclerView.setIsLoadMore(true);
            mPullLoadMoreRecyclerView.loadMore();
        }
    }

    /**
     * Needs a non-empty array. Spans reporting NO_POSITION lose to any real position, so [7, -1,
     * 9] gives 9.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
