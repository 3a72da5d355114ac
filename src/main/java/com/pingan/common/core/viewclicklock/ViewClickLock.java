/*
 * Locks a view against repeated clicks for LOCK_TIME milliseconds. It records the lock time and
 * turns clickability off until a delayed task restores it.
 */
package com.pingan.common.core.viewclicklock;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 防止重复点击：target(v) 锁定 v，LOCK_TIME 毫秒内不再响应触摸点击
 */
public class ViewClickLock {

    public static final long LOCK_TIME = 500;
    /**
     * Weak keys let views that are gone be collected without removing them here.
     */
    private static final Map<View, Long> locked = new WeakHashMap<View, Long>();

    public static void target(final View view) {
        if (view == null) {
            return;
        }
        locked.put(view, SystemClock.uptimeMillis());
        final boolean clickable = view.isClickable();
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A view that was not clickable but has a click listener comes back clickable.
                view.setClickable(clickable || view.hasOnClickListeners());
            }
        }, LOCK_TIME);
    }

    public static boolean isLocked(View view) {
        Long time = locked.get(view);
        // Uses uptime, e.g. after a lock at 1000 a click at 1499 is locked and one at 1500 passes.
        return time != null && SystemClock.uptimeMillis() - time < LOCK_TIME;
    }
}
