// Stand-in for the refresh layout library's RefreshLayout interface: the calls the app makes.
package com.pingan.smartrefresh.layout.api;

import com.pingan.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pingan.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener);

    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();
}
