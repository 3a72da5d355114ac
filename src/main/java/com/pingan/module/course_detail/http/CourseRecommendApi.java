/*
 * Requests one page of courses recommended with a course. The constructor turns the ids and
 * numbers into text parameters once, so each instance stands for a single page, and calling
 * build() again resends that same page. The reply gives the total, the page size and the items.
 */
package com.pingan.module.course_detail.http;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.module.course_detail.entity.CourseFeatureListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * 课程的相关推荐，分页
 */
public class CourseRecommendApi {

	public static final String PATH = "/learn/app/clientapi/course/courseRecommendList.do";

	private final Map<String, String> params = new HashMap<String, String>();

	public CourseRecommendApi(String courseId, int curPage, int pageSize) {
		params.put("courseId", courseId);
		// For example, curPage 2 and pageSize 10 are sent as "2" and "10".
		params.put("curPage", String.valueOf(curPage));
		params.put("pageSize", String.valueOf(pageSize));
	}

	public Flowable<GenericResp<Entity>> build() {
		return ZNApiClient.post(PATH, params, new TypeToken<GenericResp<Entity>>() {
		}.getType());
	}

	public static class Entity {
		private int total;
		private int pageSize;
		private List<CourseFeatureListItem> data;

		public int getTotal() {
			return total;
		}

		public int getPageSize() {
			return pageSize;
		}

		public List<CourseFeatureListItem> getData() {
			return data;
		}
	}
}
