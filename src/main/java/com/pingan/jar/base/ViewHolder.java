/*
 * get either inflates a new item view with a holder stored as its tag, or reuses the holder
 * already on a recycled view and updates its position. getView then looks up each child once and
 * answers later calls from the cache.
 */
package com.pingan.jar.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的 ViewHolder：保存在 convertView 的 tag 中，缓存查找过的子 View
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled view whose tag is not a ViewHolder is not reused, and a fresh view is
        // inflated instead. On reuse, layoutId is not checked, so the view keeps the layout it was
        // first inflated with.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id that is not found caches null, so findViewById runs again next time. The cast is
        // unchecked, so a wrong T fails at the caller.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
