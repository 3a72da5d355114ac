// Stand-in for the refresh layout library's RefreshState (its maker's copy is not served): the states
// the layout walks through and tells its header and footer.
package com.pingan.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad,
    RefreshReleased, LoadReleased, Refreshing, Loading
}
