package com.pingan.common.core.log;

import android.util.Log;

/**
 * 日志：init(false) 后只输出 error 级别
 */
public class ZNLog {

    private static boolean enabled = true;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        if (enabled) Log.w(tag, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStacktrace(Throwable tr) {
        Log.e("ZNLog", Log.getStackTraceString(tr));
    }
}
