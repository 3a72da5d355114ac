/*
 * Adapter for keyword rows that reuses the search_history_item layout. The text goes through
 * ShopUtils.setSearchKeyStyle so server match marks are styled. Whether the delete mark shows is
 * decided in bindDelete, which subclasses can override.
 */
package com.pingan.module.course_detail.other.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.module.course_detail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword rows with the server's <em> hits coloured; the delete mark shows only with the delete
 * flag on.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    protected final Context mContext;
    /**
     * Starts empty so getCount works before any list is set.
     */
    protected List<SearchHistoryItem> mHistoryList = new ArrayList<SearchHistoryItem>();
    /**
     * On by default, so the delete mark shows unless it is turned off.
     */
    private boolean mDeleteFlag = true;

    public SearchHistoryAdapter(Context context) {
        mContext = context;
    }

    public void setHistoryList(List<SearchHistoryItem> historyList) {
        // Keeps the given list itself without copying it. It must not be null, because getCount
        // calls size on it. Callers must notify the adapter after changing it.
        mHistoryList = historyList;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        mDeleteFlag = deleteFlag;
    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public SearchHistoryItem getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        }
        SearchHistoryItem item = getItem(position);
        ShopUtils.setSearchKeyStyle((TextView) convertView.findViewById(R.id.histortyText), item.getCourseName());
        bindDelete(convertView.findViewById(R.id.iv_history_delete), item);
        return convertView;
    }

    /**
     * Called for every bind, including recycled rows, so visibility is reset each time instead of
     * keeping an earlier row's state.
     */
    protected void bindDelete(View delete, SearchHistoryItem item) {
        delete.setVisibility(mDeleteFlag ? View.VISIBLE : View.GONE);
    }
}
