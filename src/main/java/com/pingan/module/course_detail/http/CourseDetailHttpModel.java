/*
 * Asks the server to charge the user's gold coins for a course. The request carries the user's sid
 * and umId plus the goods id and type and uses method code 1. The listener receives a
 * BaseReceivePacket.
 */
package com.pingan.module.course_detail.http;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.module.course_detail.other.http.HttpModel;

/**
 * 课程详情页的请求
 */
public class CourseDetailHttpModel {

	/** 金币购买（充值）课程 */
	public static final String GOLD_CHARGE_URL = "/learn/app/chargeUp.do";

	public static void HttpRequestGoldCharge(BaseHttpController.HttpListener listener, String courseId, String goodsType) {
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl(HttpModel.getServerHost() + GOLD_CHARGE_URL);
		param.addBodyParameter("sid", LoginBusiness.getInstance().getSid());
		param.addBodyParameter("umId", LoginBusiness.getInstance().getUmid());
		// The course id is sent under the key goodsId.
		param.addBodyParameter("goodsId", courseId);
		param.addBodyParameter("goodsType", goodsType);
		param.setMethod(1);
		new HttpRequest(listener, param, BaseReceivePacket.class).run();
	}
}
