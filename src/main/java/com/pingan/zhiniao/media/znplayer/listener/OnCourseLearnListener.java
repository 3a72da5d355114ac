/*
 * Lifecycle hooks a player calls while a course plays: course set, start, resume, pause, stop and
 * per-second ticks, plus learning duration and error listeners.
 */
package com.pingan.zhiniao.media.znplayer.listener;

import com.pingan.zhiniao.media.znplayer.course.ZNCourse;

/**
 * 课程学习过程回调，驱动学习时长上报
 */
public interface OnCourseLearnListener {
    void onSetCourse(ZNCourse course);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    /**
     * 播放中每秒调用一次
     */
    void onUpdata(int time);

    void setOnLearningDurationListener(OnLearningDurationListener listener);

    void setOnLearningErrorListener(OnLearningErrorListener listener);
}
