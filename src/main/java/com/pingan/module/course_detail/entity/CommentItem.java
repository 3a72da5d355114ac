/*
 * Carries one comment, its counters and the replies loaded so far, plus the paging state for
 * fetching more replies. Counters are strings that default to "0". Setters let callers change the
 * like state, the counts, hasMore and the page after the item is built.
 */
package com.pingan.module.course_detail.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程的一条评论及其回复
 */
public class CommentItem implements Serializable {

	private String commentId;
	private String commentBy;
	private String commentByName;
	private String commentUserImg;
	private String commentBySex;
	private String commentContent;
	private String commentDate;
	/**
	 * 楼层，如 "Top 1"
	 */
	private String commentFloor;
	/**
	 * "1" 为头楼
	 */
	private String isHead;
	private boolean hot;
	private String type;
	/**
	 * Vote and reply counts stay strings, so a caller that changes them must parse the value and
	 * write it back through the setter.
	 */
	private String commentVoteNumber = "0";
	private String subCommentCount = "0";
	private boolean myLike;
	private List<Respondents> subCommArr = new ArrayList<Respondents>();
	private boolean hasMore;
	/**
	 * 下一次"更多回复"请求的页码
	 */
	private int curPage = 1;

	public String getCommentId() {
		return commentId;
	}

	public String getCommentBy() {
		return commentBy;
	}

	public String getCommentByName() {
		return commentByName;
	}

	public String getCommentUserImg() {
		return commentUserImg;
	}

	public String getCommentBySex() {
		return commentBySex;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public String getCommentFloor() {
		return commentFloor;
	}

	public String getIsHead() {
		return isHead;
	}

	public boolean isHot() {
		return hot;
	}

	public String getType() {
		return type;
	}

	public String getCommentVoteNumber() {
		return commentVoteNumber;
	}

	public void setCommentVoteNumber(String commentVoteNumber) {
		this.commentVoteNumber = commentVoteNumber;
	}

	public String getSubCommentCount() {
		return subCommentCount;
	}

	public void setSubCommentCount(String subCommentCount) {
		this.subCommentCount = subCommentCount;
	}

	public boolean isMyLike() {
		return myLike;
	}

	public void setMyLike(boolean myLike) {
		this.myLike = myLike;
	}

	/**
	 * Recreates the list if the field is null, so callers always get a list. It returns the live
	 * field, so adding to it changes this comment's replies.
	 */
	public List<Respondents> getSubCommArr() {
		if (subCommArr == null) {
			subCommArr = new ArrayList<Respondents>();
		}
		return subCommArr;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
}
