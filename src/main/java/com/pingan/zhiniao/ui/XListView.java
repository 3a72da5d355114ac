/*
 * A ListView with a zero-height header that grows as the user pulls down and a text footer for
 * loading more. Touch handling in onTouchEvent resizes the header during moves and, on release,
 * either starts a refresh or collapses it. onScroll starts a load when the last item comes into
 * view. The mRefreshing, mLoading and mNoMore flags gate these paths, and the caller clears the
 * first two through stopRefresh and stopLoadMore after its listener finishes. The list registers
 * itself as its own scroll listener and forwards events to the caller's listener.
 */
package com.pingan.zhiniao.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.R;

/**
 * 下拉刷新、上拉加载的列表。头部（位置 0）下拉超过阈值松手后刷新；滚到底部且还有更多时
 * 自动加载，点击底部也可加载。可在头部显示一句标语。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Pulling the header to this height, then releasing, triggers a refresh; it is also the
     * footer's height. At density 2 it is 120 px.
     */
    private static final int REFRESH_HEIGHT_DP = 60;
    /**
     * The header grows by half the finger travel, so reaching 120 px takes 240 px of pulling.
     */
    private static final float PULL_RATE = 0.5f;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mFooterView;
    private int mRefreshHeight;
    /**
     * -1 means no finger position is recorded yet.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMore;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;

    public XListView(Context context) {
        this(context, (String) null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    /**
     * @param slogan 头部显示的标语，null 不显示
     */
    public XListView(Context context, String slogan) {
        super(context);
        init(slogan);
    }

    private void init(String slogan) {
        // Converts dp to pixels and truncates, for example 60 at density 1.5 gives 90.
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mHeaderView = new LinearLayout(getContext());
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        // The slogan argument only decides whether the line is added; its text comes from the
        // string resource.
        if (!TextUtils.isEmpty(slogan)) {
            TextView sloganView = new TextView(getContext());
            sloganView.setText(R.string.znui_xlistview_slogan);
            sloganView.setGravity(Gravity.CENTER);
            mHeaderView.addView(sloganView);
        }
        mHeaderHint = new TextView(getContext());
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRefreshHeight));
        // The header starts at height 0, so it is invisible until it is pulled or shown.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as non-selectable, so it takes list position 0 and is counted in
        // getFirstVisiblePosition.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(getContext());
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRefreshHeight));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        // The footer starts hidden and is shown by setPullLoadEnable(true) or showNoMoreFooter.
        mFooterView.setVisibility(GONE);
        // Calls super so the list itself is the real scroll listener; the override below only
        // stores the caller's listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The caller's listener is kept and called from onScrollStateChanged and onScroll, after
        // which this list runs its own load check.
        mScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling also collapses a header that is already showing.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling resets the "no more" state and shows the "more" text.
        if (enable) {
            mNoMore = false;
            mFooterView.setText(R.string.znui_xlistview_footer_more);
            mFooterView.setVisibility(VISIBLE);
        } else if (!mNoMore) {
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * 显示头部并刷新
     */
    public void showHeadViewForRefresh() {
        // Opens the header to full height first, so the loading hint is visible during the
        // refresh.
        setHeaderHeight(mRefreshHeight);
        startRefresh();
    }

    /**
     * 不显示头部直接刷新
     */
    public void noHeadViewForRefresh() {
        startRefresh();
    }

    private void startRefresh() {
        // Set before the callback, so the listener can call stopRefresh synchronously.
        mRefreshing = true;
        mHeaderHint.setText(R.string.znui_xlistview_header_loading);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored if loading is disabled, a load or refresh is running, no listener is set, or the
        // listener reports no more data.
        if (!mEnablePullLoad || mLoading || mRefreshing || mListener == null || !mListener.hasMore()) {
            return;
        }
        mLoading = true;
        mFooterView.setText(R.string.znui_xlistview_footer_loading);
        mListener.onLoadMore();
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        // Keeps the "no more" text if showNoMoreFooter was called while loading.
        if (!mNoMore) {
            mFooterView.setText(R.string.znui_xlistview_footer_more);
        }
    }

    /**
     * 底部显示“没有更多了”
     */
    public void showNoMoreFooter() {
        showNoMoreFooter(getContext().getString(R.string.znui_xlistview_footer_no_more), 0);
    }

    /**
     * @param height 底部高度（dp），不大于 0 时不变
     */
    public void showNoMoreFooter(String footer, float height) {
        mNoMore = true;
        mFooterView.setText(footer);
        // For example 40 dp at density 3 gives 120 px; zero or negative keeps the current height.
        if (height > 0) {
            mFooterView.getLayoutParams().height = (int) (height * getResources().getDisplayMetrics().density);
            mFooterView.requestLayout();
        }
        mFooterView.setVisibility(VISIBLE);
    }

    public void serFootHide() {
        mNoMore = false;
        mFooterView.setVisibility(GONE);
    }

    /**
     * 底部提示文字
     */
    public View getNullValView() {
        return mFooterView;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        // Negative heights, for example from an upward pull, are clamped to 0.
        params.height = Math.max(0, height);
        mHeaderView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose first event seen here is not ACTION_DOWN, so the first move delta
        // is zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling is allowed only at the top, when not refreshing, and when moving down or
                // when the header is already open, so an upward move can shrink it back.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getHeight() > 0 || deltaY > 0)) {
                    // For example a header at 100 px with a 30 px downward move becomes 115 px,
                    // and the hint switches to "ready" at mRefreshHeight.
                    setHeaderHeight((int) (mHeaderView.getHeight() + deltaY * PULL_RATE));
                    mHeaderHint.setText(mHeaderView.getHeight() >= mRefreshHeight
                            ? R.string.znui_xlistview_header_ready : R.string.znui_xlistview_header_normal);
                    // Keeps the list pinned at the top while the header grows, instead of
                    // scrolling.
                    setSelection(0);
                }
                break;
            default:
                // Every action other than down and move, such as up or cancel, ends the gesture.
                mLastY = -1;
                if (!mRefreshing && getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && mHeaderView.getHeight() >= mRefreshHeight) {
                        // Snaps an over-pulled header back to exactly the refresh height while the
                        // refresh runs.
                        setHeaderHeight(mRefreshHeight);
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The base class still handles the event, so normal scrolling works alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Counts include the header and footer; for example, with 12 items, first 5 and 7 visible,
        // 5 + 7 reaches 12 and a load is attempted. startLoadMore filters repeat calls.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !mNoMore) {
            startLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        boolean hasMore();
    }
}
