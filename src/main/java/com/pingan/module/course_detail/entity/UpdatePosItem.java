/*
 * Event naming the courseware now playing, by its id and as its item.
 */
package com.pingan.module.course_detail.entity;

/**
 * 正在播放的课件变化
 */
public class UpdatePosItem {

	public String coursewareId;
	public ClassItem classItem;
}
