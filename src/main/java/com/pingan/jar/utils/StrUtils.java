/*
 * Holds one static helper that turns text into single-line Base64.
 */
package com.pingan.jar.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StrUtils {

    /** UTF-8 字节的 Base64（不换行） */
    public static String encryptBASE64(String s) {
        try {
            return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached. A null argument
            // throws NullPointerException before it.
            throw new IllegalStateException(e);
        }
    }
}
