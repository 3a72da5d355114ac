/*
 * Finds the most recently modified file in the log folder.
 */
package com.pingan.common.core.log;

import com.pingan.common.core.storage.file.FileStorage;

import java.io.File;

/**
 * 日志文件
 */
public class LogFileHelp {

    /** 日志目录中最近修改的文件；没有时返回目录本身（不是文件） */
    public static String getLastFilePath() {
        File dir = new File(FileStorage.getLogcatDir());
        File last = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only plain files count. When two files share a lastModified time, the first one
                // listed wins, because the comparison is strictly greater.
                if (f.isFile() && (last == null || f.lastModified() > last.lastModified())) {
                    last = f;
                }
            }
        }
        // When the folder is empty or cannot be listed, the folder's own path is returned, so
        // callers must check that it is a file.
        return last == null ? dir.getAbsolutePath() : last.getAbsolutePath();
    }
}
