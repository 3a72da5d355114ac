/*
 * True only for a non-empty path that names an existing file or directory.
 */
package com.pingan.base.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
