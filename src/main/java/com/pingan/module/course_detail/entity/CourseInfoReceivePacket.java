/*
 * Carries the course detail response. courseName, state and learnable are raw strings, and
 * courseFileArr and learnRules are null when absent; CourseInfoModel.onSaveDB checks courseFileArr
 * for null before saving.
 */
package com.pingan.module.course_detail.entity;

import com.pingan.common.core.bean.BaseReceivePacket;

import java.util.List;

/**
 * 课程详情（queryCourseDetail.do / queryStoreCourseDetail.do）：课程字段与 CourseItem 同名，
 * 课件在 courseFileArr
 */
public class CourseInfoReceivePacket extends BaseReceivePacket {

	private String courseName;
	private String state;
	private String learnable;
	private List<ClassItem> courseFileArr;
	private List<LearnRules> learnRules;

	public String getCourseName() {
		return courseName;
	}

	public String getState() {
		return state;
	}

	public String getLearnable() {
		return learnable;
	}

	public List<ClassItem> getCourseFileArr() {
		return courseFileArr;
	}

	public List<LearnRules> getLearnRules() {
		return learnRules;
	}
}
