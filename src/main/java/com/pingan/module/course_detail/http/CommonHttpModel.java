/*
 * Reports to the server that the user has started learning a courseware. The one method builds the
 * full URL from HttpModel's host and adds the logged-in user's sid and umId plus the course and
 * courseware ids. It then runs an HttpRequest, and the listener receives the reply parsed as a
 * BaseReceivePacket.
 */
package com.pingan.module.course_detail.http;

import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.module.course_detail.other.http.HttpModel;

/**
 * 课程通用请求
 */
public class CommonHttpModel {

	/** 课件学习状态上报 */
	public static final String LEARN_STATUS_UPLOAD_URL = "/learn/app/clientapi/course/uploadCourseLearnStatus.do";

	/**
	 * 开始学习一个课件时上报学习状态
	 */
	public static void HttpRequestCourseLearnStatusUpload(BaseHttpController.HttpListener listener, String courseId,
			String coursewareId) {
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl(HttpModel.getServerHost() + LEARN_STATUS_UPLOAD_URL);
		param.addBodyParameter("sid", LoginBusiness.getInstance().getSid());
		param.addBodyParameter("umId", LoginBusiness.getInstance().getUmid());
		param.addBodyParameter("courseId", courseId);
		param.addBodyParameter("coursewareId", coursewareId);
		param.setMethod(0);
		new HttpRequest(listener, param, BaseReceivePacket.class).run();
	}
}
