// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (not served by a
// registry here): a RecyclerView.ViewHolder that hands out its item view.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public View getConvertView() {
        return itemView;
    }
}
