/*
 * A constant check: callers that branch on isQianJinYuan always take the false path.
 */
package com.pingan.jar.utils;

public class Utils {

    /** 是否为「千金缘」定制版；本应用为标准版 */
    public static boolean isQianJinYuan() {
        return false;
    }
}
