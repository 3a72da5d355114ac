/*
 * Lets the caller supply the item layout and ViewHolder for each LabelType. It also supplies bind
 * methods for selected, unselected and always-present labels and for both section titles, and the
 * title binders also get a LabelEditHelper. isEditing holds the edit state; chanEditState sets it
 * and then asks the adapter to rebind.
 */
package com.pingan.zhiniao.ui.labelseletion;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.zhiniao.ui.labelseletion.model.LabelSelectionItem;
import com.pingan.zhiniao.ui.labelseletion.model.LabelType;

/**
 * 调用方提供的外观：每种类型的布局、ViewHolder 和绑定方法，以及编辑状态变化
 */
public abstract class LabelSetup<T> {
    /**
     * Protected so subclasses can branch on it while binding; setIsEditing changes it without
     * triggering any rebind.
     */
    protected boolean isEditing;

    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    /**
     * 编辑状态变化，默认让各项按新状态重新绑定（位置不变）
     */
    public void chanEditState(RecyclerView recyclerView, boolean edit, String message) {
        isEditing = edit;
        // With no RecyclerView or no adapter, only the flag changes. Otherwise every position is
        // marked changed; for example, 12 items gives the range (0, 12).
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    public abstract int getLayoutRes(LabelType type);

    /**
     * Default holder for every type; override to return a per-type subclass.
     */
    public LabelViewHolder getViewHolder(LabelType type, View view) {
        return new LabelViewHolder(view);
    }

    public abstract void bindSelected(LabelViewHolder holder, LabelSelectionItem<T> item);

    public abstract void bindUnSelected(LabelViewHolder holder, LabelSelectionItem<T> item);

    public abstract void bindAlwaysSelected(LabelViewHolder holder, LabelSelectionItem<T> item);

    public abstract void bindSelectedTitle(LabelViewHolder holder, LabelSelectionItem<T> item, LabelEditHelper helper);

    public abstract void bindUnSelectedTitle(LabelViewHolder holder, LabelSelectionItem<T> item, LabelEditHelper helper);
}
