// Stand-in for the refresh layout library's SimpleMultiPurposeListener: hears both refresh and load more.
package com.pingan.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.pingan.smartrefresh.layout.api.RefreshLayout;

public class SimpleMultiPurposeListener implements OnLoadMoreListener {
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }
}
