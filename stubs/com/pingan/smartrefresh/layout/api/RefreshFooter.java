// Stand-in for the refresh layout library's RefreshFooter interface: what the layout tells its footer.
package com.pingan.smartrefresh.layout.api;

import android.support.annotation.NonNull;

import com.pingan.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    /** Returns whether the footer took the no-more-data state. */
    boolean setNoMoreData(boolean noMoreData);

    void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** Returns the time in ms the layout waits before it closes the footer. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);
}
