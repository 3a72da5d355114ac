package com.pingan.module.course_detail.entity;

import java.io.Serializable;

/**
 * One learning rule of a course, as the course detail sends it.
 */
public class LearnRules implements Serializable {

	private String ruleName;

	public String getRuleName() {
		return ruleName;
	}
}
