/*
 * Asks for the download address of one e-book courseware. build() posts coursewareId through
 * ZNApiClient, and the reply is parsed into Entity.
 */
package com.pingan.module.course_detail.http;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;

import java.util.Collections;

import io.reactivex.Flowable;

/**
 * 电子书课件的下载地址
 */
public class BookUrlDownloadApi {

	public static final String PATH = "/learn/app/clientapi/book/downloadUrl.do";

	private final String coursewareId;

	public BookUrlDownloadApi(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public Flowable<GenericResp<Entity>> build() {
		return ZNApiClient.post(PATH, Collections.singletonMap("coursewareId", coursewareId),
				new TypeToken<GenericResp<Entity>>() {
				}.getType());
	}

	public static class Entity {
		/**
		 * Gson maps reply keys by field name, so these names must match the keys exactly,
		 * including the capitalisation of downLoadURL.
		 */
		public String downLoadURL;
		public String fileId;
	}
}
