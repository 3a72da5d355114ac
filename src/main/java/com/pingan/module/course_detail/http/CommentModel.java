/*
 * Builds and sends the course comment requests: a page of comments, a new comment or a reply, a
 * like, and a page of replies under one comment. Every sender starts from param(), which sets the
 * full URL and the current user's sid and umId. It then adds its own body fields and runs an
 * HttpRequest whose listener receives the packet class named in the call.
 */
package com.pingan.module.course_detail.http;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.module.course_detail.entity.CommentListReceivePacket;
import com.pingan.module.course_detail.entity.MoreSubReceivePacket;
import com.pingan.module.course_detail.other.http.HttpController;
import com.pingan.module.course_detail.other.http.HttpModel;

/**
 * 课程评论：列表、发表、回复、点赞、更多回复
 */
public class CommentModel {

	public static final String COMMENT_LIST_URL = "/learn/app/clientapi/course/comment.do";
	public static final String PUBLISH_COMMENT_URL = "/learn/app/clientapi/course/publishComment.do";
	public static final String COMMENT_LIKE_URL = "/learn/app/clientapi/course/commentLike.do";
	/**
	 * This is the page size of the comment list; the reply list in sendMoreComment uses its own
	 * size of 10.
	 */
	public static final int NUM_PER_PAGE = 15;

	/**
	 * 一页评论，结果为 CommentListReceivePacket
	 */
	public static void sendCommentListRequest(BaseHttpController.HttpListener listener, String courseId, int curPage) {
		// This passes method code 0, as likes and reply pages do; only publishing passes 1.
		HttpRequestParam param = param(COMMENT_LIST_URL, 0);
		param.addBodyParameter("courseId", courseId);
		param.addBodyParameter("curPage", String.valueOf(curPage));
		param.addBodyParameter("numPerPage", String.valueOf(NUM_PER_PAGE));
		new HttpRequest(listener, param, CommentListReceivePacket.class).run();
	}

	/**
	 * 发表评论
	 */
	public static void sendPublishRequest(String courseId, String content, BaseHttpController.HttpListener listener) {
		// A null commentId makes the other overload skip the reply fields, so this posts a
		// top-level comment.
		sendPublishRequest(courseId, null, null, null, content, listener);
	}

	/**
	 * 回复评论 commentId（commentBy / commentByName 为被回复人）
	 */
	public static void sendPublishRequest(String courseId, String commentId, String commentBy, String commentByName,
			String content, BaseHttpController.HttpListener listener) {
		HttpRequestParam param = param(PUBLISH_COMMENT_URL, 1);
		param.addBodyParameter("courseId", courseId);
		param.addBodyParameter("commentContent", content);
		// Only commentId decides whether this is a reply; commentBy and commentByName are sent as
		// they are, even when null.
		if (commentId != null) {
			param.addBodyParameter("parentCommentId", commentId);
			param.addBodyParameter("criticsBy", commentBy);
			param.addBodyParameter("criticsName", commentByName);
		}
		new HttpRequest(listener, param, BaseReceivePacket.class).run();
	}

	public static void sendCommentLikeRequest(String commentId, BaseHttpController.HttpListener listener) {
		HttpRequestParam param = param(COMMENT_LIKE_URL, 0);
		param.addBodyParameter("id", commentId);
		param.addBodyParameter("likeType", "1");
		new HttpRequest(listener, param, BaseReceivePacket.class).run();
	}

	/**
	 * 评论 commentId 的第 curPage 页回复，每页 10 条，结果为 MoreSubReceivePacket
	 */
	public static void sendMoreComment(BaseHttpController.HttpListener listener, String curPage, String commentId) {
		HttpRequestParam param = param(HttpController.MORE_SUBCOMMENT_URL, 0);
		// curPage arrives as text and is sent unchanged. The path of this request comes from
		// HttpController, not from this class.
		param.addBodyParameter("curPage", curPage);
		param.addBodyParameter("numPerPage", "10");
		param.addBodyParameter("commentId", commentId);
		new HttpRequest(listener, param, MoreSubReceivePacket.class).run();
	}

	/**
	 * 带上当前用户（sid、umId）的请求参数
	 */
	private static HttpRequestParam param(String path, int method) {
		// sid and umId are read on each call, so a request always carries the user logged in at
		// that moment.
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl(HttpModel.getServerHost() + path);
		param.addBodyParameter("sid", LoginBusiness.getInstance().getSid());
		param.addBodyParameter("umId", LoginBusiness.getInstance().getUmid());
		param.setMethod(method);
		return param;
	}
}
