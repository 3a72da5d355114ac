/*
 * Fetches the switches for the features the current user has enabled, parsed into an AuthBean.
 */
package com.pingan.module.course_detail.http;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.module.course_detail.entity.AuthBean;

import io.reactivex.Flowable;

/**
 * 当前用户已开通的功能开关
 */
public class VasOperation2NativeList {

	public static final String PATH = "/learn/app/clientapi/vas/operation2NativeList.do";

	public Flowable<GenericResp<AuthBean>> build() {
		// No parameters are built here; null is passed as the parameter map.
		return ZNApiClient.post(PATH, null, new TypeToken<GenericResp<AuthBean>>() {
		}.getType());
	}
}
