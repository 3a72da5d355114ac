/*
 * ORMLite row for one stretch of study time waiting to be sent, keyed by an id the caller must set
 * with setId. Start and end times are passed in as epoch milliseconds and stored as formatted
 * text, while the duration stays a millisecond count.
 */
package com.pingan.module.course_detail.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一段待上传的学习时长
 */
@DatabaseTable(tableName = "tbl_CourseStatisticsItem")
public class CourseStatisticsItem {

	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String courseId;

	@DatabaseField
	String coursewareId;

	/**
	 * 时长（毫秒）
	 */
	@DatabaseField
	long totalTime;

	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	@DatabaseField
	String startTime;

	@DatabaseField
	String endTime;

	@DatabaseField(columnName = "umid")
	String umid;

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = format(startTime);
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = format(endTime);
	}

	public void setUmid(String umid) {
		this.umid = umid;
	}

	/**
	 * A new formatter on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
	 * The text uses the device's default time zone, and Locale.CHINA only fixes the digits and
	 * symbols.
	 */
	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}
}
