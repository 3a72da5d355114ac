/*
 * Marks one courseware as learned for the course held in the static courseId, then reports the
 * outcome over EventBus. A success reply posts a true LearnTimeResultEvent followed by a
 * CourseCompleteEvent tagged updatelearnstatus that carries the courseware id. An error posts only
 * a false LearnTimeResultEvent, so subscribers waiting for completion hear nothing on failure.
 */
package com.pingan.module.course_detail.other.http;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.entity.CourseCompleteEvent;
import com.pingan.module.course_detail.entity.LearnTimeResultEvent;
import com.pingan.module.course_detail.http.CommonHttpModel;

import de.greenrobot.event.EventBus;

/**
 * 课件"已学"状态上报，结果以 LearnTimeResultEvent 发出，上报成功时另发 CourseCompleteEvent("updatelearnstatus")。
 * courseId / courseTitle 为正在学习的课程
 */
public class HttpUtilHelper {

	/** 学习状态：已学完 */
	public static final String LEARN_STATUS_LEARNED = "2";

	/**
	 * Shared course context for the report. It must be set before reportLearningState runs,
	 * because the request sends whatever the field holds at that moment.
	 */
	public static String courseId;
	public static String courseTitle;

	public static void reportLearningState(String coursewareId, boolean fromProgress) {
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl(HttpModel.getServerHost() + CommonHttpModel.LEARN_STATUS_UPLOAD_URL);
		// Session id and user id come from the current login, so a user must be attached before
		// reporting.
		param.addBodyParameter("sid", LoginBusiness.getInstance().getSid());
		param.addBodyParameter("umId", LoginBusiness.getInstance().getUmid());
		param.addBodyParameter("courseId", courseId);
		param.addBodyParameter("coursewareId", coursewareId);
		param.addBodyParameter("learnStatus", LEARN_STATUS_LEARNED);
		param.setMethod(0);
		new HttpRequest(new BaseHttpController.HttpListener() {
			@Override
			public void onHttpFinish(BaseReceivePacket packet) {
				// The result event is posted before the completion event, so subscribers to both
				// see the learn-time outcome first.
				EventBus.getDefault().post(new LearnTimeResultEvent(true));
				EventBus.getDefault().post(new CourseCompleteEvent("updatelearnstatus", coursewareId));
			}

			@Override
			public void onHttpError(int type, Response response) {
				EventBus.getDefault().post(new LearnTimeResultEvent(false));
			}
		}, param, BaseReceivePacket.class).run();
	}
}
