/*
 * One reply under a comment: the name it was made by and its text. Being Serializable with plain
 * setters, it can be put into a Bundle or filled by hand.
 */
package com.pingan.module.course_detail.entity;

import java.io.Serializable;

/**
 * 评论下的一条回复
 */
public class Respondents implements Serializable {

	private String subcommentByName;
	private String subcommentContent;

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
}
