/*
 * Singleton giving the current time corrected by the manager's stored offset.
 */
package com.pingan.zhiniao.media.znplayer.utils;

import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;

/**
 * 服务器时间：本地时间加上 ZhiNiaoCourseManager.setDiffTime 设置的时间差
 */
public class TimeUtils {
    private static final TimeUtils mInstance = new TimeUtils();

    public static TimeUtils getInstance() {
        return mInstance;
    }

    public long getTime() {
        // The offset is read on every call, so a new value applies at once; local 1000 ms plus an
        // offset of 5000 gives 6000.
        return System.currentTimeMillis() + ZhiNiaoCourseManager.getInsatance().getDifTime();
    }
}
