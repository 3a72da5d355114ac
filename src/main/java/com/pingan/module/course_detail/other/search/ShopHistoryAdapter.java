/*
 * History adapter whose rows always show the delete mark. A tap reports that row's item to the
 * history listener, which then decides how to remove it.
 */
package com.pingan.module.course_detail.other.search;

import android.content.Context;
import android.view.View;

/**
 * Stored search rows; the delete mark of a row reports it to the history listener.
 */
public class ShopHistoryAdapter extends SearchHistoryAdapter {
    private SearchHistoryHelper.IHistoryListener mHistoryListener;

    public ShopHistoryAdapter(Context context) {
        super(context);
    }

    public void setHistoryListener(SearchHistoryHelper.IHistoryListener historyListener) {
        mHistoryListener = historyListener;
    }

    @Override
    protected void bindDelete(View delete, final SearchHistoryItem item) {
        // Shows the mark whatever the inherited delete flag says.
        delete.setVisibility(View.VISIBLE);
        // A new click listener is set on each bind, so a recycled view reports the item it
        // currently shows.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHistoryListener != null) {
                    mHistoryListener.onHistoryItemDelete(item);
                }
            }
        });
    }
}
