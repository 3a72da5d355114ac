/*
 * Frame that wraps a refresh layout holding a RecyclerView, adding pull-to-refresh, load-more and
 * a delayed empty or error screen. The constructor inflates the layout and wires it in initView,
 * which calls initData once the refresh layout has been found. Pull and footer gestures pass a
 * network check and then reach the caller's PullLoadMoreListener through refresh() and loadMore().
 * The RecyclerViewOnScroll listener can also start loadMore() when the last item is reached. That
 * listener shares the flags isLoadMore and hasMore, so the caller must end each request with
 * setPullLoadMoreCompleted and report the end of data with setHasMore(false).
 */
package com.pingan.common.ui.widget.pullloadmorerecyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.pingan.common.core.toast.ToastN;
import com.pingan.common.ui.R;
import com.pingan.common.ui.widget.EmptyLayout;
import com.pingan.smartrefresh.layout.api.RefreshLayout;
import com.pingan.smartrefresh.layout.footer.ZnLoadMoreFooter;
import com.pingan.smartrefresh.layout.header.ClassicsHeader;
import com.pingan.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * Content:默认RecyclerView容器
 * <p>
 * SmartRefreshLayout主要完成RefreshingHead,LoadingFoot,RefreshOverlayView,Load等大部分功能
 * RecyclerView 作为SmartRefreshLayout中的一个子View  其功能和SmartRefreshLayout解耦
 * </p>
 */

public class PullLoadMoreRecyclerView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private EmptyLayout mEmptyLayout;
    private RecyclerView.Adapter mListAdapter;
    private Handler mHandler;
    /**
     * Posted through mHandler to reveal the empty layout after a delay. It is removed before each
     * re-post and whenever visibility is set directly, so a stale show cannot undo a later hide.
     */
    private final Runnable mShowEmptyRunnable = new Runnable() {

        @Override
        public void run() {
            mEmptyLayout.setVisibility(VISIBLE);
        }
    };
    private Context mContext;

    /**
     * hasMore starts true and only the caller clears it. isLoadMore is set when a page request
     * starts and is cleared by setPullLoadMoreCompleted; while it is set, the scroll listener
     * starts no other page.
     */
    private boolean hasMore = true;
    private boolean isLoadMore = false;
    /**
     * pullRefreshEnable records the caller's choice, while the refresh layout's own flag is
     * switched by the scroll listener depending on whether the list is at its top.
     * pushRefreshEnable gates only load-more started by scrolling, not load-more from the footer
     * gesture.
     */
    private boolean pullRefreshEnable = true;
    private boolean pushRefreshEnable = true;

    private int mNodataString = R.string.no_data;

    /**
     * Does nothing when the header view was not found.
     */
    public void setReleaseString(int releaseString) {
        if (mHeader != null) {
            mHeader.setRefreshReleaseString(releaseString);
        }
    }

    private PullLoadMoreListener mPullLoadMoreListener;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public PullLoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflate first, since initView looks up the refresh layout, header, list and footer among
        // the inflated children.
        inflate(getContext(), R.layout.common_recycler_pull_loadmore_layout, this);
        initView(context);
    }

    //下拉刷新与加载更多回调

    SimpleMultiPurposeListener mRefreshListener;

    /**
     * Needs mRefreshLayout already set. Creates the main-thread handler used by the delayed empty
     * view and by backToTop.
     */
    private void initData() {
        mHandler = new Handler(Looper.getMainLooper());
        mRefreshListener = new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                super.onRefresh(refreshlayout);
                // When offline, the gesture ends at once with a toast, so the spinner stops and no
                // listener call is made.
                if (!NetworkUtils.isConnected()) {
                    ToastN.show(mContext, mContext.getString(R.string.data_load_net_error), Toast.LENGTH_SHORT);
                    refreshlayout.finishRefresh();
                    return;
                }
                PullLoadMoreRecyclerView.this.refresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                super.onLoadMore(refreshlayout);
                if (!NetworkUtils.isConnected()) {
                    ToastN.show(mContext, mContext.getString(R.string.data_load_net_error), Toast.LENGTH_SHORT);
                    refreshlayout.finishLoadMore();
                    return;
                }
                // Mark loading before calling loadMore, so the scroll listener does not start a
                // second request for the same page.
                PullLoadMoreRecyclerView.this.isLoadMore = true;
                PullLoadMoreRecyclerView.this.loadMore();
            }
        };

        mRefreshLayout.setOnMultiPurposeListener(mRefreshListener);
        mRefreshLayout.setEnableLoadMore(true);
    }

    private ClassicsHeader mHeader;
    private ZnLoadMoreFooter mFooterView;
    private RefreshLayout mRefreshLayout;

    private void initView(Context context) {
        mContext = context;
        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Automatic load-more is turned off; the scroll listener added below starts loading
        // instead.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mHeader = (ClassicsHeader) findViewById(R.id.classics_refresh_head);
        // initData runs here because it needs mRefreshLayout from the line above.
        initData();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Toggles refresh and starts load more based on the visible positions.
        mRecyclerView.addOnScrollListener(new RecyclerViewOnScroll(this));
        mFooterView = (ZnLoadMoreFooter) findViewById(R.id.footerView);
        mFooterView.setLoadingMoreStr(R.string.srl_footer_loading);
        mFooterView.setNoMoreStr(R.string.srl_footer_nothing);
    }

    public void setLinearLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setGridLayout(int spanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setStaggeredGridLayout(int spanCount) {
        ZNStaggeredGridLayout staggeredGridLayoutManager = new ZNStaggeredGridLayout(spanCount,
                StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor, int index) {
        mRecyclerView.addItemDecoration(decor, index);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * A null adapter is ignored and the previous one stays attached.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            mListAdapter = adapter;
            mRecyclerView.setAdapter(mListAdapter);
        }
    }

    /**
     * Stores the choice and applies it right away. The scroll listener later re-enables refresh at
     * the top only when this is true.
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnable = pullRefreshEnable;
        setRefreshEnable(pullRefreshEnable);
    }

    /**
     * 切换到加载更多状态
     */
    public void requestLoadMoreEnable() {
        // Unlike loadMore(), this calls onLoadMore without checking hasMore. It also re-enables
        // the footer, which setEmptyView turns off.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadMore(true);
        }
        isLoadMore = true;
        if (mPullLoadMoreListener != null) {
            mPullLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 加载更多打开,关闭;
     *
     * @param loadMoreEnable true:开启加载更多  false:关闭加载更多
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mRefreshLayout.setEnableLoadMore(loadMoreEnable);
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public void setRefreshEnable(boolean refreshEnable) {
        mRefreshLayout.setEnableRefresh(refreshEnable);
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnable;
    }

    public void setPushRefreshEnable(boolean pushRefreshEnable) {
        this.pushRefreshEnable = pushRefreshEnable;
    }

    /**
     * 自动下拉刷新
     */
    public void requestRefreshWithHeader() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    public void refresh() {
        if (mPullLoadMoreListener != null) {
            mPullLoadMoreListener.onRefresh();
        }
    }

    /**
     * Without a listener nothing happens. With one, hasMore set to false ends the load and shows
     * no-more-data instead of asking for a page.
     */
    public void loadMore() {
        if (mPullLoadMoreListener != null) {
            if (hasMore) {
                mPullLoadMoreListener.onLoadMore();
            } else {
                setNoMore();
            }
        }
    }

    /**
     * Ends the running load, then puts the footer into its no-more-data state.
     */
    protected void setNoMore() {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
    }


    public void setNoDataString(int string) {
        mNodataString = string;
    }

    /**
     * When error is true, the failure icon and text are used and tipString is ignored; otherwise
     * tipString is a string resource shown with the no-data icon. A tap re-enables refresh if the
     * caller allows it, asks for a refresh and hides the empty layout.
     */
    public void setEmptyView(boolean error, int tipString) {
        int iconResId = error ? R.drawable.network_error_icon : R.drawable.network_no_data_icon;
        String text = getResources().getString(error ? R.string.data_load_failed : tipString);
        setEmptyView(iconResId, text, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pullRefreshEnable) {
                    mRefreshLayout.setEnableRefresh(true);
                }
                refresh();
                mEmptyLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * Same as the overload above, except the caller supplies the icon for the non-error case.
     */
    public void setEmptyView(boolean error, int tipString, int iconResId) {
        int resId = error ? R.drawable.network_error_icon : iconResId;
        String text = getResources().getString(error ? R.string.data_load_failed : tipString);
        setEmptyView(resId, text, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pullRefreshEnable) {
                    mRefreshLayout.setEnableRefresh(true);
                }
                refresh();
                mEmptyLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * Cancels any pending delayed show first, so a hide here is not undone by an earlier
     * setEmptyView.
     */
    public void setEmptyViewVisible(boolean visible) {
        if (mEmptyLayout != null) {
            mHandler.removeCallbacks(mShowEmptyRunnable);
            mEmptyLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Uses the text from setNoDataString, which is R.string.no_data by default.
     */
    public void setEmptyView(boolean error) {
        int iconResId = error ? R.drawable.network_error_icon : R.drawable.network_no_data_icon;
        String text = getResources().getString(error ? R.string.data_load_failed : mNodataString);
        setEmptyView(iconResId, text, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pullRefreshEnable) {
                    mRefreshLayout.setEnableRefresh(true);
                }
                refresh();
                mEmptyLayout.setVisibility(GONE);
            }
        });
    }


    public void setEmptyView(int notifyId, String text, View.OnClickListener clickListener) {
        setEmptyView(notifyId, text, 0, clickListener);
    }

    /**
     * The smooth scroll to the first item starts 100 ms after this call, on the main thread.
     */
    public void backToTop() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }, 100);
    }

    /**
     * Without a refresh layout, this only hides an existing empty layout. Otherwise it disables
     * load more and enables refresh, whatever pullRefreshEnable says. The empty layout is created
     * once, added full size over the other children, and kept.
     */
    public void setEmptyView(int notifyId, String text, int refreshId, View.OnClickListener clickListener) {
        if (mRefreshLayout == null) {
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(GONE);
            }
            return;
        }
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(true);
        if (mEmptyLayout == null) {
            mEmptyLayout = new EmptyLayout(getContext());
            addView(mEmptyLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Stays invisible until the delayed runnable fires: after 650 ms when pull refresh is
        // allowed, or on the next main-loop turn when the delay is 0.
        mEmptyLayout.setVisibility(INVISIBLE);
        mEmptyLayout.setImageSize(240, 153);
        // A refreshId of 0 selects the shorter setAllEmptyText overload.
        if (refreshId == 0) {
            mEmptyLayout.setAllEmptyText(notifyId, text, clickListener);
        } else {
            mEmptyLayout.setAllEmptyText(notifyId, text, refreshId, clickListener);
        }
        // Drops any earlier pending show, so only one is queued.
        mHandler.removeCallbacks(mShowEmptyRunnable);
        mHandler.postDelayed(mShowEmptyRunnable, pullRefreshEnable ? 650 : 0);
    }

    /**
     * Call this when a refresh or page request ends. Clearing isLoadMore lets the scroll listener
     * start the next page.
     */
    public void setPullLoadMoreCompleted() {
        mRefreshLayout.finishRefresh();
        isLoadMore = false;
        mRefreshLayout.finishLoadMore();
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener pullLoadMoreListener) {
        mPullLoadMoreListener = pullLoadMoreListener;
    }
}
