package com.pingan.module.course_detail.entity;

import java.io.Serializable;

/**
 * 评论下的一条回复
 */
public class Respondents implements Serializable {

	private String subcommentId;
	private String subcommentBy;
	private String subcommentByName;
	private String subcommentContent;
	private String subcommentDate;

	public String getSubcommentId() {
		return subcommentId;
	}

	public String getSubcommentBy() {
		return subcommentBy;
	}

	public String getSubcommentByName() {
		return subcommentByName;
	}

	public void setSubcommentByName(String subcommentByName) {
		this.subcommentByName = subcommentByName;
	}

	public String getSubcommentContent() {
		return subcommentContent;
	}

	public void setSubcommentContent(String subcommentContent) {
		this.subcommentContent = subcommentContent;
	}

	public String getSubcommentDate() {
		return subcommentDate;
	}
}
