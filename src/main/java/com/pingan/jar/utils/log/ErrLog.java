/*
 * Formats error and info records into single text lines and writes both kinds through add, at info
 * level under the ErrLog tag. The upload flag and the other arguments only appear in the text.
 */
package com.pingan.jar.utils.log;

import com.pingan.common.core.log.ZNLog;

/**
 * 异常与业务节点记录：写入日志
 */
public class ErrLog {

    private static final String TAG = "ErrLog";

    public static void saveLog(String code, String msg, String url) {
        add("error code=" + code + " msg=" + msg + " url=" + url);
    }

    public static void saveInfo(String info, boolean upload, String event, String pageId, long time) {
        add("info " + info + " upload=" + upload + " event=" + event + " page=" + pageId + " time=" + time);
    }

    private static void add(String record) {
        ZNLog.i(TAG, record);
    }
}
