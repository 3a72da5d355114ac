/*
 * Static helpers that share one application context. setContext stores it, and getContext,
 * getSystemVersionCode and PreferenceUtils read it, so it must be set before they run.
 */
package com.pingan.jar.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;

/**
 * 公共方法：全局 Context（由 ZNApplication 设置）、键盘、数字显示、版本号
 */
public class CommonUtil {

    private static Context context;

    public static void setContext(Context c) {
        // Stores the application context rather than the context passed in, so the static field
        // never keeps an activity alive. Null clears it.
        context = c == null ? null : c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** 收起软键盘 */
    public static void shrinkKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's window token still lets the keyboard be
            // hidden.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** 人数等显示：一万以下原样，一万及以上显示为 x.x万（舍去多余小数） */
    public static String formatAllNumber(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // Example: 123456 / 10000 = 12.3456, cut down to one decimal 12.3, so it shows 12.3万. For
        // 120000 the result 12.0 is stripped to 12万. Numbers below 10000, negatives included, are
        // returned unchanged.
        BigDecimal wan = new BigDecimal(number).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN);
        return wan.stripTrailingZeros().toPlainString() + "万";
    }

    /** 应用的 versionName */
    public static String getVersion(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, including a null context, gives an empty string.
            return "";
        }
    }

    /** 应用的 versionCode，随请求作为 ver 发送 */
    public static long getSystemVersionCode() {
        try {
            // Uses the stored context. If it was never set, the NullPointerException is caught and
            // 0 is returned.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
