/*
 * Reads and writes typed values in SharedPreferences, using zn_preference unless a caller passes
 * another file name. Files are opened through the application context stored in CommonUtil, so
 * CommonUtil.setContext must have run before any call.
 */
package com.pingan.jar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.jar.utils.common.CommonUtil;

/**
 * SharedPreferences 读写，默认文件为 zn_preference
 */
public class PreferenceUtils {

    private static final String DEFAULT_FILE = "zn_preference";

    public static SharedPreferences getSharedPreferences(String fileName) {
        // MODE_PRIVATE limits the file to this app.
        return CommonUtil.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return getSharedPreferences(DEFAULT_FILE);
    }

    public static String getStringVal(String key, String defValue) {
        return getStringVal(sp(), key, defValue);
    }

    public static void saveStringVal(String key, String value) {
        saveStringVal(sp(), key, value);
    }

    public static String getStringVal(SharedPreferences sp, String key, String defValue) {
        // Returns defValue when the key is missing. A key stored with another type throws
        // ClassCastException.
        return sp.getString(key, defValue);
    }

    public static void saveStringVal(SharedPreferences sp, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBooleanVal(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void saveBooleanVal(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static long getLongVal(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void saveLongVal(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
