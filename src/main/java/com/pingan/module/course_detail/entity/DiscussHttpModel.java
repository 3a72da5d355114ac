/*
 * Builds and sends the course keyword search. The body carries the logged-in session id and umid,
 * the search word, either a fixed course area or a source, the paging values and the mall flag.
 * HttpRequest is given CourseListReceivePacket as the response type.
 */
package com.pingan.module.course_detail.entity;

import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.module.course_detail.other.http.HttpController;
import com.pingan.module.course_detail.other.http.HttpModel;

/**
 * 搜索请求
 */
public class DiscussHttpModel {

	public static final String SEARCH_COURSE_URL = "/learn/app/clientapi/course/queryCourseForSearch.do";

	/**
	 * 按关键字搜索课程，结果为 CourseListReceivePacket。isArea 为 true 时只搜固定课程区，
	 * 否则按来源 courseSource；isMall 为 1 时只搜商城课程
	 */
	public static void sendSearchCourseByKeywordRequest(BaseHttpController.HttpListener listener, String keyword,
			int curPage, boolean isArea, String courseSource, int isMall) {
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl(HttpModel.getServerHost() + SEARCH_COURSE_URL);
		param.addBodyParameter("sid", LoginBusiness.getInstance().getSid());
		param.addBodyParameter("umId", LoginBusiness.getInstance().getUmid());
		// A null keyword is sent as an empty search word.
		param.addBodyParameter("searchWord", keyword == null ? "" : keyword);
		// courseArea and courseSource are exclusive: when isArea is true, only courseArea "ALZX"
		// is sent and courseSource is ignored.
		if (isArea) {
			param.addBodyParameter("courseArea", "ALZX");
		} else {
			param.addBodyParameter("courseSource", courseSource);
		}
		param.addBodyParameter("curPage", String.valueOf(curPage));
		// The page size comes from HttpController.NUMER_PER_PAGE, so curPage counts pages of that
		// size.
		param.addBodyParameter("numPerPage", String.valueOf(HttpController.NUMER_PER_PAGE));
		param.addBodyParameter("is_latest_version", "Y");
		param.addBodyParameter("isMall", String.valueOf(isMall));
		param.setMethod(0);
		new HttpRequest(listener, param, CourseListReceivePacket.class).run();
	}
}
