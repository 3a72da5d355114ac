/*
 * Immutable message pairing an event name with a courseware id; the constructor fixes both values,
 * and either may be null.
 */
package com.pingan.module.course_detail.entity;

/**
 * 课件完成类事件，name 如 "supervise_complete"，classId 为课件 id
 */
public class CourseCompleteEvent {

	private String name;
	private String classId;

	public CourseCompleteEvent(String name, String classId) {
		this.name = name;
		this.classId = classId;
	}

	public String getName() {
		return name;
	}

	public String getClassId() {
		return classId;
	}
}
