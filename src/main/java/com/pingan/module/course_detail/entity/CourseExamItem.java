/*
 * Read-only record of one exam attached to a course, with its paper number, attempt id and a
 * completed flag; it has no setters.
 */
package com.pingan.module.course_detail.entity;

/**
 * 课程下的一场考试
 */
public class CourseExamItem {

	private String id;
	private String name;
	private boolean completed;
	private String paperNo;
	private String attemptId;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isCompleted() {
		return completed;
	}

	public String getPaperNo() {
		return paperNo;
	}

	public String getAttemptId() {
		return attemptId;
	}
}
