package com.pingan.common.ui.widget.pullloadmorerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.pingan.common.core.log.ZNLog;

/**
 * Staggered grid whose layout pass survives the adapter changing under it: the
 * IndexOutOfBoundsException the support library throws then is logged instead of crashing.
 */
public class ZNStaggeredGridLayout extends StaggeredGridLayoutManager {

    public ZNStaggeredGridLayout(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            ZNLog.e("ZNStaggeredGridLayout", "onLayoutChildren: " + e.getMessage());
        }
    }
}
