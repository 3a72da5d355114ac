/*
 * Wraps a list of CourseItem results; courseArr has no default and may be null.
 */
package com.pingan.module.course_detail.entity;

import com.pingan.common.core.bean.BaseReceivePacket;

import java.util.List;

/**
 * 课程列表（搜索结果等）
 */
public class CourseListReceivePacket extends BaseReceivePacket {

	private List<CourseItem> courseArr;

	public List<CourseItem> getCourseArr() {
		return courseArr;
	}
}
