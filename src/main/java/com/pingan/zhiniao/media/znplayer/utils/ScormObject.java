/*
 * Process-wide key-value store for SCORM runtime data, reached through one shared instance. init
 * ties the store to a courseware id, and the synchronized methods let bridge threads read and
 * write it.
 */
package com.pingan.zhiniao.media.znplayer.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页课件的 SCORM 运行数据：每个课件一份，网页通过 android 对象读写
 */
public class ScormObject {
    private static final ScormObject mScormObject = new ScormObject();
    private String mCoursewareId;
    private final Map<String, String> mValues = new HashMap<>();

    public static ScormObject getScormObject() {
        return mScormObject;
    }

    /**
     * 切换到另一个课件时清空数据
     */
    public synchronized void init(String coursewareId) {
        // A null id always clears, even when the previous id was also null; the same id keeps the
        // stored values.
        if (coursewareId == null || !coursewareId.equals(mCoursewareId)) {
            mValues.clear();
        }
        mCoursewareId = coursewareId;
    }

    public synchronized String getValue(String key) {
        String value = mValues.get(key);
        // Unknown keys return an empty string, never null.
        return value == null ? "" : value;
    }

    public synchronized void setValue(String key, String value) {
        mValues.put(key, value);
    }
}
