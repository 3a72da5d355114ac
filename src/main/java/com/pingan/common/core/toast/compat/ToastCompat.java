/*
 * Wraps a Toast so that show catches any RuntimeException it throws. makeCompat does not use its
 * context argument.
 */
package com.pingan.common.core.toast.compat;

import android.content.Context;
import android.widget.Toast;

/**
 * 包装 Toast：显示时捕获系统在窗口失效时抛出的异常
 */
public class ToastCompat {

    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static ToastCompat makeCompat(Context context, Toast toast) {
        return new ToastCompat(toast);
    }

    public Toast getBaseToast() {
        return toast;
    }

    public void show() {
        try {
            toast.show();
        } catch (RuntimeException e) {
            // 页面已销毁时 WindowManager 会抛出 BadTokenException，提示丢弃即可
        }
    }
}
