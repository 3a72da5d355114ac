/*
 * Immutable event carrying a single int message type set at construction.
 */
package com.pingan.module.course_detail.entity;

/**
 * 课程详情头部切换：0 横屏小视频，1 音频，2 音频已销毁
 */
public class CourseInfoEvent {

	private int msgType;

	public CourseInfoEvent(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgType() {
		return msgType;
	}
}
