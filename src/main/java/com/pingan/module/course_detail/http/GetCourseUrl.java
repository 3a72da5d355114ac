package com.pingan.module.course_detail.http;

/**
 * 课程详情接口路径：商城课程与普通课程各一个
 */
public class GetCourseUrl {

	public static final String COURSE_INFO_URL = "/learn/app/clientapi/course/queryCourseDetail.do";
	public static final String COURSE_INFO_URL_STORE = "/learn/app/clientapi/course/queryStoreCourseDetail.do";

	public static String getCourseDetailUrl(boolean isStoreCourse) {
		return isStoreCourse ? COURSE_INFO_URL_STORE : COURSE_INFO_URL;
	}
}
