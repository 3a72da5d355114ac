/*
 * Shows toasts one at a time. Each public show builds a Toast on the application context and
 * passes it to the private show. The private show cancels the previous toast, remembers the new
 * one and displays it through ToastCompat.
 */
package com.pingan.common.core.toast;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.common.core.toast.compat.ToastCompat;

/**
 * 提示：同一时间只显示一条，新的提示取消上一条
 */
public class ToastN {

    private static Toast current;

    public static void show(Context context, CharSequence text, int duration) {
        // A null context or empty text shows nothing and leaves the previous toast up.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        show(Toast.makeText(context.getApplicationContext(), text, duration));
    }

    public static void show(Context context, @StringRes int resId, int duration) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), duration);
    }

    /** 屏幕居中、带背景的提示 */
    public static void showCenterCommon(Context context, String text, @DrawableRes int bgRes) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Context app = context.getApplicationContext();
        TextView view = new TextView(app);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        // 12 dp of padding on every side, e.g. 36 px at density 3.
        int padding = (int) (12 * app.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundResource(bgRes);
        Toast toast = new Toast(app);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        show(toast);
    }

    /**
     * Synchronized on the class, so cancelling the old toast and replacing current happen as one
     * step.
     */
    private static synchronized void show(Toast toast) {
        if (current != null) {
            current.cancel();
        }
        current = toast;
        // ToastCompat swallows a RuntimeException from show, so a toast that fails still becomes
        // current.
        ToastCompat.makeCompat(null, toast).show();
    }
}
