package com.pingan.module.course_detail.entity;

import java.io.Serializable;

/**
 * One learning rule of a course, as the course detail sends it: the coursewares it names must be
 * learned (ruleType "1" all in order, "2" any one, "3" a required one).
 */
public class LearnRules implements Serializable {

	private String ruleType;
	private String ruleName;
	private String coursewareIds;

	public String getRuleType() {
		return ruleType;
	}

	public String getRuleName() {
		return ruleName;
	}

	public String getCoursewareIds() {
		return coursewareIds;
	}
}
