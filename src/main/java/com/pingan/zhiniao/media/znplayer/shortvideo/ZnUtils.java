/*
 * Short-video helpers. Three network checks read the active network from ConnectivityManager. Two
 * more methods save and read, per key, the last time the Wi-Fi prompt was shown, kept in private
 * preferences. isPassDays then compares that stored time with now to decide whether enough days
 * have passed.
 */
package com.pingan.zhiniao.media.znplayer.shortvideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 短视频用到的网络状态和流量提示时间
 */
public class ZnUtils {
    private static final String SP_NAME = "zn_short_video";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network, so every check then returns
        // false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static long getShowWifiDialogTime(Context context, String key) {
        // Returns 0 when the key was never saved.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void saveShowWifiDialogTime(Context context, String key) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * 距 time 是否已过去 days 天
     */
    public static boolean isPassDays(long time, int days) {
        // DAY is a long, so days is widened before multiplying and the product can't overflow int;
        // days 3 gives 259,200,000 ms.
        return System.currentTimeMillis() - time >= days * DAY;
    }
}
