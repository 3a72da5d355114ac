/*
 * Maps string resource type codes to display labels, and ebookType codes to book labels.
 */
package com.pingan.module.course_detail.entity;

/**
 * 课件资源类型及其标签
 */
public class CoursewareType {

	public static final String VIDEO = "1";
	public static final String AUDIO = "2";
	public static final String WEB = "3";
	public static final String MIX = "5";
	public static final String EBOOK = "6";

	/**
	 * 课程资源类型标签，未知类型为空串
	 */
	public static String getCourseFlag(String coursewareType) {
		// Uses exact string comparison, so null, "4" or " 1" all fall through to the empty label.
		if (VIDEO.equals(coursewareType)) {
			return "视频";
		} else if (AUDIO.equals(coursewareType)) {
			return "音频";
		} else if (WEB.equals(coursewareType)) {
			return "图文";
		} else if (MIX.equals(coursewareType)) {
			return "混合";
		} else if (EBOOK.equals(coursewareType)) {
			return "电子书";
		}
		return "";
	}

	/**
	 * 电子书标签：ebookType "1" 为纸书，其余为电子书
	 */
	public static String getEbookFlag(String ebookType) {
		return "1".equals(ebookType) ? "纸书" : "电子书";
	}
}
