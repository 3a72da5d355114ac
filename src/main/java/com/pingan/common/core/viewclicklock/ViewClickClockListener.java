/*
 * Click listener that drops clicks while ViewClickLock holds the view. Otherwise it locks the view
 * first and then calls onClockClick.
 */
package com.pingan.common.core.viewclicklock;

import android.view.View;

/**
 * 点击后锁定 View，锁定期间的点击被丢弃
 */
public abstract class ViewClickClockListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (ViewClickLock.isLocked(v)) {
            return;
        }
        ViewClickLock.target(v);
        onClockClick(v);
    }

    public abstract void onClockClick(View v);
}
