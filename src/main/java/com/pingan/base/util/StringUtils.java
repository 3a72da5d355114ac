/*
 * Null-safe emptiness test for any CharSequence, plus string lookup through the context from
 * ZNApplication.
 */
package com.pingan.base.util;

import android.support.annotation.StringRes;

import com.pingan.base.ZNApplication;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String getString(@StringRes int resId) {
        return ZNApplication.getZNContext().getString(resId);
    }
}
