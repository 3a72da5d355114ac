/*
 * Hosts an XListView that fills the frame, plus an empty-state layout and a scroll-to-top button,
 * both created only when needed. Constructor attributes set up the divider, the selector, whether
 * pull-refresh and load-more are enabled, the scroll-top button and the no-more footer. A
 * pull-refresh or load-more gesture sets isLoading and actionRefresh, hides the empty view and
 * calls the loading listener. The caller must then call complete(...), which stops both
 * indicators, clears isLoading and re-applies the has-more flag. Scroll events go to the outer
 * scroll listener and also decide whether the scroll-top button shows.
 */
package com.pingan.course.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.pingan.base.util.SizeUtils;
import com.pingan.common.ui.widget.EmptyLayout;
import com.pingan.xueyuan.res.R;
import com.pingan.zhiniao.ui.XListView;

public class ListViewContent extends FrameLayout {
	private XListView mListView;
	private EmptyLayout mEmptyLayout;
	private OnListViewLoadingListener mOnLoadingListener;
	private Context mContext;
	private boolean mEnableHaveMore;
	/**
	 * Only read by complete(...), and only when hasMore is false.
	 */
	private boolean showFooterWhenNoMoreData;
	/**
	 * Starts true. onRefresh sets it true and onLoadMore sets it false, so actionRefresh() tells
	 * which kind of load is in progress.
	 */
	private boolean actionRefresh = true;
	/**
	 * Set true in both XListView callbacks. Only complete(...) sets it back to false.
	 */
	private boolean isLoading;

	public interface OnListViewLoadingListener {
		/** 下拉刷新或上拉加载时执行的回调 */
		void onListViewLoading(boolean isRefresh);
	}

	public ListViewContent(Context context) {
		this(context, null/* AttributeSet */);
	}


	public ListViewContent(Context context, AttributeSet attrs/* AttributeSet */) {
		this(context, attrs, 0/* defStyle */);
	}

	public ListViewContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		// With the one- and two-argument constructors attrs may be null, and every lookup below
		// then falls back to its default value.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ListViewContent, 0/* defStyle */, 0);
		boolean pullRefreshWithLogo = a.getBoolean(R.styleable.ListViewContent_pullRefreshWithLogo, false/* defValue */);
		// Must run before setDivider, setSelector and setCanPullRefresh, which all act on
		// mListView; setCanPullRefresh has no null check.
		addXListView(pullRefreshWithLogo);
		if (a.hasValue(R.styleable.ListViewContent_dividerzn)) {
			setDivider(a.getDrawable(R.styleable.ListViewContent_dividerzn));
		}
		Drawable selector = null;
		if (a.hasValue(R.styleable.ListViewContent_listSelector)) {
			selector = a.getDrawable(R.styleable.ListViewContent_listSelector);
		}
		// Runs even when no selector attribute is set: a null selector installs the transparent
		// drawable in place of the list's default selector.
		setSelector(selector);
		setCanPullRefresh(a.getBoolean(R.styleable.ListViewContent_enableRefresh, true/* defValue */));
		// Only stored here; hasMore() in the XListView listener reads it, and complete(...) or
		// setCanLoaderMore later pass it on to the list.
		mEnableHaveMore = a.getBoolean(R.styleable.ListViewContent_enableLoadMore, true/* defValue */);
		if (a.getBoolean(R.styleable.ListViewContent_enableShowScrollTop, false)) {
			addScrollTopBtn();
		}
		showFooterWhenNoMoreData = a.getBoolean(R.styleable.ListViewContent_showFooterWhenNoMoreData, false);
		a.recycle();
	}

	public void setOnListViewLoadingListener(OnListViewLoadingListener onLoadingListener) {
		mOnLoadingListener = onLoadingListener;
	}

	public void setCanPullRefresh(boolean enable) {
		mListView.setPullRefreshEnable(enable);
	}

	public void setCanLoaderMore(boolean enable) {
		mEnableHaveMore = enable;
		mListView.setPullLoadEnable(mEnableHaveMore);
	}

	/**
	 * Hides the empty view and then starts a refresh through showHeadViewForRefresh. silentRefresh
	 * below does the same through noHeadViewForRefresh.
	 */
	public void manualRefresh() {
		hideEmptyView();
		mListView.showHeadViewForRefresh();
	}

	public void setShowFooterWhenNoMoreData(boolean showFooterWhenNoMoreData) {
		this.showFooterWhenNoMoreData = showFooterWhenNoMoreData;
	}


	public void silentRefresh() {
		hideEmptyView();
		mListView.noHeadViewForRefresh();
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Stops both indicators because the caller may not know which load finished. Example: hasMore
	 * false with showFooterWhenNoMoreData true disables load-more and shows the no-more footer.
	 */
	public void complete(boolean hasMore) {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mEnableHaveMore = hasMore;
		mListView.setPullLoadEnable(mEnableHaveMore);
		if (!hasMore && showFooterWhenNoMoreData) {
			mListView.showNoMoreFooter();
		}
	}

	public void complete(boolean hasMore, String footer, float height) {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mEnableHaveMore = hasMore;
		mListView.setPullLoadEnable(mEnableHaveMore);
		if (!hasMore && showFooterWhenNoMoreData) {
			mListView.showNoMoreFooter(footer, height);
		}
	}

	public void setDivider(Drawable divider) {
		setDivider(divider, 1);
	}

	/**
	 * A null divider is ignored, so this cannot remove a divider. size goes to setDividerHeight
	 * without conversion.
	 */
	public void setDivider(Drawable divider, int size) {
		if (mListView == null) {
			return;
		}
		if (divider == null) {
			return;
		}
		mListView.setDivider(divider);
		mListView.setDividerHeight(size);
	}

	public void setListPadding(int left, int top, int right, int bottom) {
		if (mListView == null) {
			return;
		}
		// Each side goes through SizeUtils.dp2pix before it reaches the list.
		mListView.setPadding(SizeUtils.dp2pix(mContext, left), SizeUtils.dp2pix(mContext, top), SizeUtils.dp2pix(mContext, right),
				SizeUtils.dp2pix(mContext, bottom));
	}

	public void smoothScrollToPosition(final int position) {
		// Positions at or past the adapter count are dropped. Example: count 10 and position 10
		// returns here.
		if (mListView == null || mListView.getAdapter() == null || mListView.getAdapter().getCount() <= position) {
			return;
		}
		// Queued on the view's message queue, so the scroll runs after the current call stack
		// instead of immediately.
		post(new Runnable() {
			@Override
			public void run() {
				mListView.smoothScrollToPositionFromTop(position, 0);
			}
		});
	}

	public void setSelector(Drawable selector) {
		if (mListView == null) {
			return;
		}
		if (selector == null) {
			mListView.setSelector(getResources().getDrawable(R.drawable.transparent));
		} else {
			mListView.setSelector(selector);
		}
	}

	private AbsListView.OnScrollListener mOnScrollListener;

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}
	
	public EmptyLayout resetEmptyView(String text, OnClickListener onClickListener) {
		return resetEmptyView(R.drawable.image, 0, 0, text, onClickListener);
	}

	/**
	 * The first call adds the EmptyLayout after the list, so as the later child of the frame it
	 * draws on top. Margins change only when one is positive, so passing zeros keeps the earlier
	 * margins.
	 */
	public EmptyLayout resetEmptyView(int icon, int marginTop,int marginBottom, String text, OnClickListener onClickListener) {
		if (mEmptyLayout == null) {
			mEmptyLayout = new EmptyLayout(mContext);
			addView(mEmptyLayout, new LayoutParams(-1, -1));
		}
		if (marginTop > 0 || marginBottom > 0) {
			LayoutParams layoutParams = (LayoutParams) mEmptyLayout.getLayoutParams();
			layoutParams.setMargins(0, marginTop, 0, marginBottom);
			mEmptyLayout.setLayoutParams(layoutParams);
		}
		mEmptyLayout.setAllEmptyText(icon, text, onClickListener);
		mEmptyLayout.setVisibility(View.VISIBLE);
		return mEmptyLayout;
	}
	
	public EmptyLayout resetEmptyView(int resId, OnClickListener onClickListener) {
		return resetEmptyView(mContext.getString(resId), onClickListener);
	}
	
	public XListView getListView() {
		return mListView;
	}

	/**
	 * Moves the frame's vertical padding onto the list and turns off clipToPadding, so rows scroll
	 * through the padded area. Example: frame paddingTop 20 becomes frame top 0 and list top 20.
	 */
	private void addXListView(boolean showLogo) {
		if (mListView != null) {
			return;
		}
		mListView = new XListView(mContext, showLogo ? "slogan" : null);
		mListView.setOverScrollMode(OVER_SCROLL_NEVER);
		int top = getPaddingTop();
		int bottom = getPaddingBottom();
		if (top > 0 || bottom > 0) {
			setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
			mListView.setPadding(0, top, 0, bottom);
			mListView.setClipToPadding(false);
		}
		addView(mListView, new LayoutParams(-1, -1));
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (mScrollTopBtn != null) {
					// Example: 8 visible rows and a first visible index of 9, with 30 items in
					// total, shows the button. First index 5 hides it.
					if (firstVisibleItem > visibleItemCount && totalItemCount > 4) {
						setScrollTopBtnVisible(true);
					} else {
						setScrollTopBtnVisible(false);
					}
				}
			}
		});
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isLoading = true;
				actionRefresh = true;
				// A new load hides any empty view still showing; onLoadMore does the same below.
				if (mEmptyLayout != null && mEmptyLayout.getVisibility() == View.VISIBLE) {
					mEmptyLayout.setVisibility(View.GONE);
				}
				if (mOnLoadingListener != null) {
					mOnLoadingListener.onListViewLoading(true/* isRefresh */);
				}
			}

			@Override
			public void onLoadMore() {
				isLoading = true;
				actionRefresh = false;
				if (mEmptyLayout != null && mEmptyLayout.getVisibility() == View.VISIBLE) {
					mEmptyLayout.setVisibility(View.GONE);
				}
				if (mOnLoadingListener != null) {
					mOnLoadingListener.onListViewLoading(false/* isRefresh */);
				}
			}

			@Override
			public boolean hasMore() {
				Adapter adapter = mListView.getAdapter();
				// Load-more needs the enable flag, an adapter and more than 4 items. Example: with
				// 3 items this returns false whatever mEnableHaveMore holds.
				return mEnableHaveMore && adapter != null && adapter.getCount() > 4;
			}
		});
	}

	private boolean mShowScrollTopBtn;
	private View mScrollTopBtn;

	@SuppressWarnings("deprecation")
	public void addScrollTopBtn() {
		if (mScrollTopBtn != null) {
			return;
		}
		ImageView btnScrollTop = new ImageView(mContext);
		btnScrollTop.setImageResource(R.drawable.go_top_seletor);
		final int size = SizeUtils.dp2pix(mContext, 45.0F);

		LayoutParams params = new LayoutParams(size, size);
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		final int padding = SizeUtils.dp2pix(mContext, 16.0F);
		params.setMargins(0, 0, padding, padding * 2);

		addView(btnScrollTop, params);
		mScrollTopBtn = btnScrollTop;
		mScrollTopBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});
		// Starts GONE, matching mShowScrollTopBtn's default of false, so the first visible=true
		// call is not skipped.
		mScrollTopBtn.setVisibility(GONE);
	}

	private void setScrollTopBtnVisible(boolean visible) {
		if (mScrollTopBtn == null) {
			return;
		}
		// Skips the call when nothing changed, since onScroll calls this on every scroll event.
		if (mShowScrollTopBtn == visible) {
			return;
		}
		mShowScrollTopBtn = visible;
		mScrollTopBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean actionRefresh() {
		return actionRefresh;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mListView == null) {
			return;
		}
		mListView.setAdapter(adapter);
	}

	public void setSelectItem(int position) {
		if (mListView == null) {
			return;
		}
		final Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Clamps to the last row. Example: 5 items and position 9 selects row 4.
		position = Math.min(position, adapter.getCount() - 1);
		mListView.setSelection(position);
	}
	
	public int getListCount(){
		return mListView.getAdapter().getCount();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		if (mListView == null) {
			return;
		}
		mListView.setOnItemClickListener(onItemClickListener);
	}

	public void hideEmptyView() {
		if (mEmptyLayout != null) {
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	public boolean enableHaveMore() {
		return mEnableHaveMore;
	}
}
