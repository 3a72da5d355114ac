// Stand-in for the refresh layout library's InternalAbstract: the base view of headers and footers,
// with no-op reactions to what the layout tells them.
package com.pingan.smartrefresh.layout.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pingan.smartrefresh.layout.api.RefreshLayout;
import com.pingan.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends RelativeLayout {

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
    }

    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }
}
