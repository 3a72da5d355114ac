/*
 * Configures ItemTouchHelper for the label grid. Drag is allowed in four directions on grid
 * layouts and only vertically on other layouts, and swiping is turned off. A move is accepted only
 * between items of the same view type, and each accepted move and each change of drag state is
 * forwarded to an OnItemDragListener.
 */
package com.pingan.zhiniao.ui.labelseletion;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pingan.common.core.log.ZNLog;
import com.pingan.zhiniao.ui.labelseletion.listener.OnItemDragListener;

public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {
    private OnItemDragListener onChannelDragListener;

    public ItemDragHelperCallBack(OnItemDragListener onChannelDragListener) {
        this.onChannelDragListener = onChannelDragListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // A swipe direction of 0, together with isItemViewSwipeEnabled returning false, means
        // items can never be swiped.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        //不同Type之间不能拖动
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        //回调调整数据
        if (onChannelDragListener != null) {
            onChannelDragListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move happened, so it keeps dragging from the
        // new adapter position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag starts only when startDrag is called explicitly.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * item被选中时候回调
     *
     * @param viewHolder viewHolder
     * @param actionState actionState
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        ZNLog.d("DragTagViewHelper", "onSelectedChanged actionState = " + actionState);
        if (onChannelDragListener != null) {
            // Forwards ItemTouchHelper action states, such as ACTION_STATE_DRAG when an item is
            // picked up and ACTION_STATE_IDLE when it is released.
            onChannelDragListener.onSelectedChanged(actionState);
        }
    }
}
