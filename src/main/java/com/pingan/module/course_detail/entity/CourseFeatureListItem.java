/*
 * Read-only record for one recommended course. coursewareType defaults to an empty string, so
 * CoursewareType.getCourseFlag gives it no label. The price is an int, while rating and browse
 * count stay strings.
 */
package com.pingan.module.course_detail.entity;

/**
 * 推荐课程列表中的一门课程
 */
public class CourseFeatureListItem {

	private String courseId;
	private String courseName;
	private String courseImg;
	/**
	 * "6" 为电子书
	 */
	private String coursewareType = "";
	private String introduction;
	private String author;
	private String rating;
	private String totalBrowse;
	/**
	 * "1" 为已学完
	 */
	private String isCompleted;
	private int originalPrice;
	private String resourceType;

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCourseImg() {
		return courseImg;
	}

	public String getCoursewareType() {
		return coursewareType;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getAuthor() {
		return author;
	}

	public String getRating() {
		return rating;
	}

	public String getTotalBrowse() {
		return totalBrowse;
	}

	public String getIsCompleted() {
		return isCompleted;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public String getResourceType() {
		return resourceType;
	}
}
