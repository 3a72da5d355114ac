package com.pingan.common.core.log;

import android.util.Log;

import com.pingan.common.core.storage.file.FileStorage;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.module.course_detail.LogConfig;

import java.io.File;
import java.io.FileWriter;

/**
 * 日志：init(false) 后只输出 error 级别；日志开关打开期间（LogConfig.isNeedOpenLog），
 * 每行同时写入日志目录（FileStorage.getLogcatDir）中的文件，由 LogConfig.uploadAndCloseLog 上传
 */
public class ZNLog {

    private static boolean enabled = true;
    /** Set while this thread keeps a line, so logging from the switch's own reads does not recurse. */
    private static final ThreadLocal<Boolean> KEEPING = new ThreadLocal<Boolean>();

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
        if (enabled) keep("D", tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
        if (enabled) keep("I", tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
        if (enabled) keep("W", tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        if (enabled) Log.w(tag, tr);
        if (enabled) keep("W", tag, Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        keep("E", tag, String.valueOf(msg));
    }

    public static void printStacktrace(Throwable tr) {
        Log.e("ZNLog", Log.getStackTraceString(tr));
        keep("E", "ZNLog", Log.getStackTraceString(tr));
    }

    /** Appends the line to the log folder's file while the log switch is open. */
    private static void keep(String level, String tag, String msg) {
        if (KEEPING.get() != null || CommonUtil.getContext() == null) {
            return;
        }
        KEEPING.set(Boolean.TRUE);
        try {
            if (LogConfig.isNeedOpenLog()) {
                synchronized (KEEPING) {
                    FileWriter out = new FileWriter(new File(FileStorage.getLogcatDir(), "app.log"), true);
                    out.write(String.format("%tF %<tT.%<tL %s/%s: %s%n", System.currentTimeMillis(), level, tag, msg));
                    out.close();
                }
            }
        } catch (Exception ignored) {
            // a line that cannot be kept still goes to logcat
        } finally {
            KEEPING.remove();
        }
    }
}
