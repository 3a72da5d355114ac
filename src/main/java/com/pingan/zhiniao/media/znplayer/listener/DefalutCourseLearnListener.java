/*
 * Forwards each learning callback to the course helper held by ZhiNiaoCourseManager. It looks the
 * helper up again on every call, so a replaced or cleared helper is picked up. When there is no
 * helper, the callback does nothing.
 */
package com.pingan.zhiniao.media.znplayer.listener;

import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.course.ZNCourseHelper;

/**
 * 默认的学习监听：把播放过程交给 ZhiNiaoCourseManager 的课程助手记录学习时长。
 * 助手在 clearnUser/release 后为空，此时什么也不做。
 */
public class DefalutCourseLearnListener implements OnCourseLearnListener {
    //每次回调间隔一秒
    private static final int UPDATE_TIME = 1000;

    private ZNCourseHelper getHelper() {
        return ZhiNiaoCourseManager.getInsatance().getZNCourseHelper();
    }

    @Override
    public void onSetCourse(ZNCourse course) {
        if (getHelper() != null) getHelper().setCourse(course);
    }

    @Override
    public void onStart() {
        if (getHelper() != null) getHelper().startLearn();
    }

    @Override
    public void onResume() {
        if (getHelper() != null) getHelper().resumeLearn();
    }

    /**
     * Pause and stop both close the current learning segment through endLearn.
     */
    @Override
    public void onPause() {
        if (getHelper() != null) getHelper().endLearn();
    }

    @Override
    public void onStop() {
        if (getHelper() != null) getHelper().endLearn();
    }

    @Override
    public void onUpdata(int time) {
        // The time argument is not used. Each tick adds the fixed UPDATE_TIME of 1000, so the
        // total assumes one call per second.
        if (getHelper() != null) getHelper().addLearnSecond(UPDATE_TIME);
    }

    @Override
    public void setOnLearningDurationListener(OnLearningDurationListener listener) {
        if (getHelper() != null) getHelper().setOnLearningDurationListener(listener);
    }

    @Override
    public void setOnLearningErrorListener(OnLearningErrorListener listener) {
        if (getHelper() != null) getHelper().setOnLearningErrorListener(listener);
    }
}
