/*
 * Event naming the course whose audio the play list now plays.
 */
package com.pingan.module.course_detail.entity;

/**
 * 播放列表换成另一门课程的音频时发出
 */
public class TryUpdateItem {

	public String courseId;
}
