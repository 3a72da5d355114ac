/*
 * Fetches the chapters of an e-book course. build() posts the single courseId parameter through
 * ZNApiClient, and Gson turns the reply's data into a list of Entity.
 */
package com.pingan.module.course_detail.http;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;

import java.util.Collections;
import java.util.List;

import io.reactivex.Flowable;

/**
 * 电子书课程的章节
 */
public class BookChapterListApi {

	public static final String PATH = "/learn/app/clientapi/book/chapterList.do";

	private final String courseId;

	public BookChapterListApi(String courseId) {
		this.courseId = courseId;
	}

	public Flowable<GenericResp<List<Entity>>> build() {
		return ZNApiClient.post(PATH, Collections.singletonMap("courseId", courseId),
				new TypeToken<GenericResp<List<Entity>>>() {
				}.getType());
	}

	public static class Entity {
		/** 章节序号（数字） */
		public String chapterNo;
		public String chapterName;
	}
}
