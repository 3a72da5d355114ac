/*
 * Combines a refresh layout with a RecyclerView whose single adapter orders rows by position: head
 * views, then data rows, then foot views. Refresh and load-more gestures, row binding and default
 * row clicks all report to one OnSmartRefreshListener. Data rows live in two parallel lists, items
 * and their item types, and mLayouts maps each type to a layout resource. setDataList only changes
 * the lists, so the caller must call notifyDataSetChanged afterwards. Head, foot and addItemData
 * changes refresh the adapter themselves.
 */
package com.pingan.common.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pingan.base.util.SizeUtils;
import com.pingan.common.ui.R;
import com.pingan.common.ui.widget.EmptyLayout;
import com.pingan.smartrefresh.layout.SmartRefreshLayout;
import com.pingan.smartrefresh.layout.api.RefreshLayout;
import com.pingan.smartrefresh.layout.footer.ZnLoadMoreFooter;
import com.pingan.smartrefresh.layout.header.ClassicsHeader;
import com.pingan.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A refreshable list: pull down refreshes, pull up loads more, and rows of several item types (each
 * a layout) sit between optional head and foot views. Binding, loading and clicks go to one
 * OnSmartRefreshListener; binding passes the row's item type.
 */
public class SmartRefreshListView extends SmartRefreshLayout {

    public interface OnSmartRefreshListener {
        /** itemType is the type the row was added with (see addLayoutItemType). */
        void onSmartItemViewBind(BaseViewHolder holder, Object item, int itemType);

        void onSmartRefresh(boolean isRefresh);

        void onSmartItemClick(View view, Object item, int position);
    }

    /**
     * Head and foot view types count down from these values, e.g. the second head is -1001 and the
     * third foot is -2002. Data item types must therefore stay above -1000, and there must be
     * fewer than 1000 heads.
     */
    private static final int TYPE_HEAD = -1000;
    private static final int TYPE_FOOT = -2000;

    private final RecyclerView mRecyclerView;
    private final ZnLoadMoreFooter mFooter;
    private final EmptyLayout mEmptyLayout;
    /**
     * Item type to layout resource. A type must be registered through addLayoutItemType before
     * rows of that type are shown.
     */
    private final SparseIntArray mLayouts = new SparseIntArray();
    private final List<Object> mItems = new ArrayList<>();
    /**
     * Parallel to mItems: index i holds the type of item i, and every change updates both lists.
     */
    private final List<Integer> mItemTypes = new ArrayList<>();
    private final List<View> mHeads = new ArrayList<>();
    private final List<View> mFoots = new ArrayList<>();
    private final Adapter mAdapter = new Adapter();
    private OnSmartRefreshListener mListener;

    public SmartRefreshListView(Context context) {
        super(context);
        addView(new ClassicsHeader(context), new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2pix(context, 60)));
        FrameLayout content = new FrameLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        content.addView(mRecyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyLayout = new EmptyLayout(context);
        // The empty page sits over the RecyclerView in the same FrameLayout and starts hidden.
        mEmptyLayout.setVisibility(GONE);
        content.addView(mEmptyLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFooter = new ZnLoadMoreFooter(context);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2pix(context, 50)));
        setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down refresh reports true and load more reports false. With no listener
                // set, both are ignored.
                if (mListener != null) {
                    mListener.onSmartRefresh(true);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (mListener != null) {
                    mListener.onSmartRefresh(false);
                }
            }
        });
    }

    public void setOnSmartRefreshListener(OnSmartRefreshListener listener) {
        mListener = listener;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** Refreshes as if pulled down: the listener gets onSmartRefresh(true). */
    public void startRefresh() {
        // When autoRefresh returns false, onSmartRefresh(true) is sent to the listener directly
        // instead.
        if (!autoRefresh() && mListener != null) {
            mListener.onSmartRefresh(true);
        }
    }

    public void completeLoading() {
        // Ends both the refresh state and the load-more state, whichever one was running.
        finishRefresh();
        finishLoadMore();
    }

    /** false: the last load failed, the footer says so. */
    public void completeLoading(boolean success) {
        if (!success) {
            // Success leaves the footer text as it is.
            mFooter.setText(mFooter.mRefreshFooterFailed);
        }
        completeLoading();
    }

    /** The footer's end text; visible turns loading more off and shows it. */
    public void setNoMoreStr(String content, boolean visible) {
        // The new end text is stored even when visible is false. In that case the footer is only
        // hidden and load more stays on.
        mFooter.mRefreshFooterNothing = content;
        if (visible) {
            finishLoadMoreWithNoMoreData();
        }
        mFooter.setVisibility(visible ? VISIBLE : GONE);
    }

    /** In dp. */
    public void setPaddingList(int left, int top, int right, int bottom) {
        Context c = getContext();
        // Each value is converted from dp, e.g. 8 dp at density 2 becomes about 16 px.
        mRecyclerView.setPadding(SizeUtils.dp2pix(c, left), SizeUtils.dp2pix(c, top), SizeUtils.dp2pix(c, right), SizeUtils.dp2pix(c, bottom));
        // Rows are not clipped at the padding, so they scroll through the padded area.
        mRecyclerView.setClipToPadding(false);
    }

    public void setListBackgroundColor(int color) {
        mRecyclerView.setBackgroundColor(color);
    }

    /** A line of the colour, heightPx high, under every row. */
    public void addDivider(final int color, final int heightPx) {
        final Paint paint = new Paint();
        paint.setColor(color);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves heightPx below every child, including head and foot views.
                outRect.set(0, 0, 0, heightPx);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Fills the reserved gap under each visible child, from its left edge to its
                    // right edge.
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + heightPx, paint);
                }
            }
        });
    }

    public void addLayoutItemType(int itemType, @LayoutRes int layoutResId) {
        // Registering the same type again replaces its layout.
        mLayouts.put(itemType, layoutResId);
    }

    public void addHeadView(View view) {
        mHeads.add(view);
        // Each head or foot added triggers a full refresh, and data rows shift down by one
        // position for each new head.
        mAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFoots.add(view);
        mAdapter.notifyDataSetChanged();
    }

    /** Clicks on view report the item and its position to onSmartItemClick. */
    public void addViewClickDefault(View view, final int position, final Object item) {
        // position and item are captured now, so a click reports these values even if the rows
        // move later.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSmartItemClick(v, item, position);
                }
            }
        });
    }

    /** Shows the no-data page over the list (true) or hides it. */
    public void setEmptyView(boolean isEmpty) {
        if (isEmpty) {
            // The empty page's icon and text are set each time it is shown.
            mEmptyLayout.setAllEmptyText(R.drawable.network_no_data_icon, R.string.no_data, null);
        }
        mEmptyLayout.setVisibility(isEmpty ? VISIBLE : GONE);
    }

    /** loadMore appends, otherwise the list is replaced; every item gets itemType. */
    public void setDataList(List data, boolean loadMore, int itemType) {
        // A null data list with loadMore false simply clears the list.
        if (!loadMore) {
            mItems.clear();
            mItemTypes.clear();
        }
        if (data != null) {
            for (Object item : data) {
                mItems.add(item);
                mItemTypes.add(itemType);
            }
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /** Adds one row whose type is its layout, at the top or the end, and shows it. */
    public void addItemData(Object item, boolean toHead, @LayoutRes int layoutId) {
        // Here the layout id doubles as the item type and is registered on first use. An existing
        // mapping for that key is left as it is.
        if (mLayouts.indexOfKey(layoutId) < 0) {
            mLayouts.put(layoutId, layoutId);
        }
        // Both lists insert at the same index so they stay aligned.
        mItems.add(toHead ? 0 : mItems.size(), item);
        mItemTypes.add(toHead ? 0 : mItemTypes.size(), layoutId);
        mAdapter.notifyDataSetChanged();
    }

    private class Adapter extends RecyclerView.Adapter<BaseViewHolder> {
        @Override
        public int getItemCount() {
            // E.g. 2 heads, 3 items and 1 foot give 6 rows.
            return mHeads.size() + mItems.size() + mFoots.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 heads and 3 items, position 1 is -1001, position 3 takes item 1's type, and
            // position 5 is -2000.
            if (position < mHeads.size()) {
                return TYPE_HEAD - position;
            }
            position -= mHeads.size();
            if (position < mItems.size()) {
                return mItemTypes.get(position);
            }
            return TYPE_FOOT - (position - mItems.size());
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Foot types are checked first because every foot type is also at or below TYPE_HEAD.
            // For example, -2001 maps back to foot index 1 and -1001 to head index 1.
            if (viewType <= TYPE_FOOT) {
                view = mFoots.get(TYPE_FOOT - viewType);
            } else if (viewType <= TYPE_HEAD) {
                view = mHeads.get(TYPE_HEAD - viewType);
            } else {
                // Inflating without attaching lets the RecyclerView add the view itself.
                view = LayoutInflater.from(parent.getContext()).inflate(mLayouts.get(viewType), parent, false);
            }
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int index = position - mHeads.size();
            // Head and foot rows are never bound. A data row is bound only while a listener is
            // set.
            if (index >= 0 && index < mItems.size() && mListener != null) {
                mListener.onSmartItemViewBind(holder, mItems.get(index), mItemTypes.get(index));
            }
        }
    }
}
