/*
 * Sends the ranking request for the logged-in user: session id, umid, list type and rank code go
 * to CHARTS_URL on HttpModel's server host. HttpRequest is given ChartsReceivePacket as the
 * response type.
 */
package com.pingan.module.course_detail.entity;

import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.module.course_detail.other.http.HttpModel;

/**
 * 首页类请求
 */
public class IndexHttpModel {

	public static final String CHARTS_URL = "/learn/app/rank.do";

	/**
	 * 排行榜 type（如 "public"）中编号 rankCode 的榜单，结果为 ChartsReceivePacket
	 */
	public static void sendCharts(BaseHttpController.HttpListener listener, String type, String rankCode) {
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl(HttpModel.getServerHost() + CHARTS_URL);
		param.addBodyParameter("sid", LoginBusiness.getInstance().getSid());
		param.addBodyParameter("umId", LoginBusiness.getInstance().getUmid());
		param.addBodyParameter("type", type);
		// rankCode is passed through as given; this method neither checks nor changes it.
		param.addBodyParameter("rankCode", rankCode);
		param.setMethod(0);
		new HttpRequest(listener, param, ChartsReceivePacket.class).run();
	}
}
