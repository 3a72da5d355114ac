// Stand-in for the refresh layout library's load-more listener.
package com.pingan.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.pingan.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
