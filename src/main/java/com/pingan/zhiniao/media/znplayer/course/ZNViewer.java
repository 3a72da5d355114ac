/*
 * Holds a learner's id, current course and one learning segment. startLearn opens a segment,
 * addLearnSecond adds to its time and endLearn stamps its end, and the getters read the three
 * values back.
 */
package com.pingan.zhiniao.media.znplayer.course;

/**
 * 学习者：当前课程和正在进行的一段学习（开始、结束时间与累计时长，单位毫秒）
 */
public class ZNViewer {
    private String mId;
    private ZNCourse mCourse;
    private long mStartTime;
    private long mEndTime;
    private long mLearnTime;

    public ZNViewer(String userId) {
        mId = userId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void learnCourse(ZNCourse course) {
        mCourse = course;
    }

    public ZNCourse getCourse() {
        return mCourse;
    }

    /**
     * 开始新的一段，累计时长清零
     */
    public void startLearn(long time) {
        mStartTime = time;
        // The end equals the start until endLearn runs, so a freshly started segment spans zero.
        mEndTime = time;
        mLearnTime = 0;
    }

    public void endLearn(long time) {
        mEndTime = time;
    }

    public void addLearnSecond(int time) {
        // Adds the value exactly as given, with no unit conversion.
        mLearnTime += time;
    }

    public long getLearnTime() {
        return mLearnTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
