/*
 * Base ListView adapter that shows a list of items using one row layout. getView fetches a
 * recycled or new ViewHolder through ViewHolder.get, passes it with the item at that position to
 * the subclass's convert to fill in the views, and returns the holder's root view.
 */
package com.pingan.jar.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 公共通用的Adapter
 * <p>通过ViewHolder封装</p>
 */

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = data;
        mItemLayoutId = itemLayoutId;
    }

    /**
     * mDatas stays null with this constructor, so getCount reports 0 rows until setData is called.
     */
    public CommonAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItemLayoutId = itemLayoutId;
    }


    public abstract void convert(ViewHolder helper, T item);

    /**
     * Only swaps the list reference; it does not call notifyDataSetChanged, so a visible list
     * redraws only when that is called.
     */
    public void setData(List<T> data) {
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // No null check here; with a null list getCount returns 0, so the list never asks for an
        // item.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();

    }

    /**
     * Protected so a subclass can override how the holder is built, for example to pick a
     * different layout per position.
     */
    protected ViewHolder getViewHolder(int position, View convertView,
                                       ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }
}
