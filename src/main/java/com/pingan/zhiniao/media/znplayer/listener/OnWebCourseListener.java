/*
 * Callbacks a web course raises to finish or quit the course.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 网页课程通过 android 对象通知客户端：课程完成、退出课程
 */
public interface OnWebCourseListener {
    void onFinishCourse();

    void onQuitCourse();
}
