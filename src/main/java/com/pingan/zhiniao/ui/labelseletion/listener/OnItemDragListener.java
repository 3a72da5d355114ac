/*
 * Callbacks for starting a drag, clicking a selected label, a label changing type, a move between
 * two positions, and a drag-state change.
 */
package com.pingan.zhiniao.ui.labelseletion.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.zhiniao.ui.labelseletion.model.LabelSelectionItem;

/**
 * 标签拖动、点击和类型变化的回调
 */
public interface OnItemDragListener<T> {
    void onStarDrag(RecyclerView.ViewHolder holder);

    void onSelectItemClick(View view, T label);

    void onLabelTypeChanged(LabelSelectionItem<T> label);

    void onItemMove(int starPos, int endPos);

    void onSelectedChanged(int actionState);
}
