/*
 * Checks whether the app may draw over other apps, and shows a tip once when it may not.
 */
package com.pingan.module.course_detail.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.pingan.common.core.toast.ToastN;
import com.pingan.module.course_detail.R;

/**
 * 权限检查
 */
public class CheckPermission {
    /**
     * Static, so the tip shows at most once per process, however many times the check fails.
     */
    private static boolean sOverlayTipShown;

    /**
     * 悬浮窗权限（音频悬浮播放条要用）：没有时提示一次去设置里打开。
     */
    public static boolean checkOverlayPermission(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so older versions are treated as
        // allowed before it is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        if (!sOverlayTipShown) {
            sOverlayTipShown = true;
            ToastN.show(context, R.string.course_overlay_permission_tip, Toast.LENGTH_SHORT);
        }
        return false;
    }
}
