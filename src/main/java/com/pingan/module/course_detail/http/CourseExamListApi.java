/*
 * Loads the exams attached to a course; Gson fills Entity.resources from the reply's data.
 */
package com.pingan.module.course_detail.http;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.module.course_detail.entity.CourseExamItem;

import java.util.Collections;
import java.util.List;

import io.reactivex.Flowable;

/**
 * 课程下的考试列表
 */
public class CourseExamListApi {

	public static final String PATH = "/learn/app/clientapi/course/courseExamList.do";

	private String courseId;

	/**
	 * This returns this so the call can be chained with build(). Calling build() before this
	 * method puts a null courseId in the parameters.
	 */
	public CourseExamListApi setCourseId(String courseId) {
		this.courseId = courseId;
		return this;
	}

	public Flowable<GenericResp<Entity>> build() {
		return ZNApiClient.post(PATH, Collections.singletonMap("courseId", courseId),
				new TypeToken<GenericResp<Entity>>() {
				}.getType());
	}

	public static class Entity {
		public List<CourseExamItem> resources;
	}
}
