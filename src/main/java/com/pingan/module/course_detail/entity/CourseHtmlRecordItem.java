/*
 * ORMLite row for a web courseware record, keyed by id and holding the user, course, courseware,
 * URL and update time. The fields are package-private and have no accessors.
 */
package com.pingan.module.course_detail.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 网页课件的阅读记录
 */
@DatabaseTable(tableName = "tbl_CourseHtmlRecordItem")
public class CourseHtmlRecordItem {

	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String umid;

	@DatabaseField
	String courseId;

	@DatabaseField
	String coursewareId;

	@DatabaseField
	String url;

	@DatabaseField
	long updateTime;
}
