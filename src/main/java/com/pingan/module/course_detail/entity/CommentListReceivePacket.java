/*
 * Wraps one page of comments. The list starts empty, and getCommentArr returns that same list, not
 * a copy.
 */
package com.pingan.module.course_detail.entity;

import com.pingan.common.core.bean.BaseReceivePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页课程评论（comment.do）
 */
public class CommentListReceivePacket extends BaseReceivePacket {

	private List<CommentItem> commentArr = new ArrayList<CommentItem>();

	public List<CommentItem> getCommentArr() {
		return commentArr;
	}
}
