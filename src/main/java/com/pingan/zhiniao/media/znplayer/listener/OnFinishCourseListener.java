/*
 * Outcome of reporting a finished course: success, or a code and message.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 完成课程上报的结果
 */
public interface OnFinishCourseListener {
    void success();

    void fail(int code, String msg);
}
