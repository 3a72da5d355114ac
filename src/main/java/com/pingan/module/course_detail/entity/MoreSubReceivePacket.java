/*
 * One page of replies under a comment, as the base receive packet parses it: subCommArr holds that
 * page's replies, and hasMore says whether another page exists.
 */
package com.pingan.module.course_detail.entity;

import com.pingan.common.core.bean.BaseReceivePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页"更多回复"（getMoreSubComment.do）
 */
public class MoreSubReceivePacket extends BaseReceivePacket {

	private List<Respondents> subCommArr = new ArrayList<Respondents>();
	/**
	 * 1 为还有下一页
	 */
	private int hasMore;

	public List<Respondents> getSubCommArr() {
		return subCommArr;
	}

	public int getHasMore() {
		return hasMore;
	}
}
