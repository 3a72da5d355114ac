/*
 * Picks the course detail path: the store course path when isStoreCourse is true, otherwise the
 * regular one.
 */
package com.pingan.module.course_detail.http;

import com.pingan.module.course_detail.other.http.HttpController;

/**
 * 课程详情接口路径：商城课程与普通课程各一个
 */
public class GetCourseUrl {

	public static String getCourseDetailUrl(boolean isStoreCourse) {
		return isStoreCourse ? HttpController.COURSE_INFO_URL_STORE : HttpController.COURSE_INFO_URL;
	}
}
