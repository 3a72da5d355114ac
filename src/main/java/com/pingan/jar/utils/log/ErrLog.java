package com.pingan.jar.utils.log;

import com.pingan.common.core.log.ZNLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常与业务节点记录：写入日志并保留最近 100 条，由 getRecords() 读取
 */
public class ErrLog {

    private static final String TAG = "ErrLog";
    private static final List<String> records = new ArrayList<String>();

    public static void saveLog(String code, String msg, String url) {
        add("error code=" + code + " msg=" + msg + " url=" + url);
    }

    public static void saveInfo(String info, boolean upload, String event, String pageId, long time) {
        add("info " + info + " upload=" + upload + " event=" + event + " page=" + pageId + " time=" + time);
    }

    private static void add(String record) {
        ZNLog.i(TAG, record);
        synchronized (records) {
            if (records.size() >= 100) records.remove(0);
            records.add(record);
        }
    }

    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<String>(records);
        }
    }
}
