/*
 * Submits a star rating and a written review of a course. build() posts the four text parameters
 * set in the constructor, and the reply parses into an Entity that has no fields.
 */
package com.pingan.module.course_detail.http;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * 课程评分与评价
 */
public class RatingAndComment {

	public static final String PATH = "/learn/app/clientapi/course/ratingAndComment.do";

	private final Map<String, String> params = new HashMap<String, String>();

	/**
	 * @param content 标签与评价内容，如 "#A# #B# text"
	 * @param rating  星级，如 "4.5"
	 * @param rateTag 只含标签，如 "#A# #B# "
	 */
	public RatingAndComment(String courseId, String content, String rating, String rateTag) {
		// The keys go into a HashMap, so their order in the request is not fixed.
		params.put("courseId", courseId);
		params.put("content", content);
		params.put("rating", rating);
		params.put("rateTag", rateTag);
	}

	public Flowable<GenericResp<Entity>> build() {
		return ZNApiClient.post(PATH, params, new TypeToken<GenericResp<Entity>>() {
		}.getType());
	}

	public static class Entity {
	}
}
