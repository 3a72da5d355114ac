/*
 * ORMLite row of one playback record. CourseRecord builds the id as umid, courseId and
 * coursewareId joined by underscores, and it sets every field.
 */
package com.pingan.module.course_detail.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一个用户在一个课件上的播放记录
 */
@DatabaseTable(tableName = "tbl_CourseRecordItem")
public class CourseRecordItem {

	/**
	 * umid + courseId + coursewareId
	 */
	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String umid;

	@DatabaseField
	String courseId;

	@DatabaseField
	String coursewareId;

	@DatabaseField
	String type;

	/**
	 * Copied from the isStore argument each time CourseRecord saves the row.
	 */
	@DatabaseField
	boolean storeCourse;

	/**
	 * 播放位置（毫秒），-1 为无记录
	 */
	@DatabaseField
	long playPos = -1;

	/**
	 * 最近一次播放/选中的时间，课程的最后学习课件取最大者
	 */
	@DatabaseField
	long updateTime;

	/**
	 * 不再提示"继续播放"
	 */
	@DatabaseField
	boolean hidden;
}
