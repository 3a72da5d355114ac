/*
 * Read-only holder for one ranked course. Rating, comment and like counts are kept as strings, so
 * callers must parse them before doing any arithmetic.
 */
package com.pingan.module.course_detail.entity;

/**
 * 排行榜中的一门课程
 */
public class ChartsDiscussItem {

	private String courseId;
	private String courseTitle;
	private String courseImg;
	private String totalRating;
	private String commentNum;
	private String likeNum;

	public String getCourseId() {
		return courseId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public String getCourseImg() {
		return courseImg;
	}

	public String getTotalRating() {
		return totalRating;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getLikeNum() {
		return likeNum;
	}
}
