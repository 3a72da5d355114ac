/*
 * Returns the logcat folder under the app's files directory and creates it on each call.
 * CommonUtil must already hold a context.
 */
package com.pingan.common.core.storage.file;

import com.pingan.jar.utils.common.CommonUtil;

import java.io.File;

/**
 * 应用的存储目录
 */
public class FileStorage {

    /** 日志文件目录（files/logcat） */
    public static String getLogcatDir() {
        File dir = new File(CommonUtil.getContext().getFilesDir(), "logcat");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
