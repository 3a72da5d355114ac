/*
 * Static logging front end that writes under one fixed tag. Each level method drops the message
 * when logging is switched off or the message is null. Otherwise it hands the message to the
 * installed ZNLogImpl if one is set, or to android.util.Log if not. setLogImpl and open change
 * static state that every call reads, so they affect all later calls in the process.
 */
package com.pingan.zhiniao.media.znplayer.log;

import android.util.Log;

public class ZNMediaLog {

    private static final String TAG = "ZN_MEDIA_PALYER";

    /**
     * Logging starts enabled, and open(false) silences every level, stack traces included.
     */
    private static boolean isOpen = true;

    /**
     * While this is null, output goes to android.util.Log, and passing null to setLogImpl restores
     * that fallback.
     */
    private static ZNLogImpl gZnLogImpl;

    public static void setLogImpl(ZNLogImpl znLogImpl) {
        gZnLogImpl = znLogImpl;
    }

    public static void open(boolean isopen) {
        isOpen = isopen;
    }


    public static void e(String msg) {
        if (isOpen && msg != null) {
            if (gZnLogImpl != null) {
                gZnLogImpl.e(TAG,msg);
            } else {
                Log.e(TAG, msg);
            }
        }
    }

    public static void w(String msg) {
        if (isOpen && msg != null) {
            if (gZnLogImpl != null) {
                gZnLogImpl.w(TAG,msg);
            } else {
                Log.w(TAG, msg);
            }
        }
    }

    public static void d(String msg) {
        if (isOpen && msg != null) {
            if (gZnLogImpl != null) {
                gZnLogImpl.d(TAG,msg);
            } else  {
                Log.d(TAG, msg);
            }
        }
    }

    public static void i(String msg) {
        if (isOpen && msg != null) {
            if (gZnLogImpl != null) {
                gZnLogImpl.i(TAG,msg);
            } else  {
                Log.i(TAG, msg);
            }
        }
    }

    public static void v(String msg) {
        if (isOpen && msg != null) {
            if (gZnLogImpl != null) {
                gZnLogImpl.v(TAG,msg);
            } else {
                Log.v(TAG, msg);
            }
        }
    }


    /**
     * This checks the throwable instead of a message, and with no custom impl set it writes the
     * throwable at warning level.
     */
    public static void printStacktrace(Throwable throwable) {
        if (isOpen && throwable != null) {
            if (gZnLogImpl != null) {
                gZnLogImpl.printStacktrace(TAG,throwable);
            } else {
                Log.w(TAG, throwable);
            }
        }
    }


}
