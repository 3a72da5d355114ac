/*
 * Decides whether a courseware counts as learned, reading the local ClassInfo row only when the
 * caller did not reach the end.
 */
package com.pingan.module.course_detail.entity;

import android.text.TextUtils;

/**
 * 课件是否已满足"已学"规则：播放到结尾，或本地已记有学习时长时，才上报学习状态
 */
public class ClassLearnedRule {

	public static boolean isMatchRule(String coursewareId, boolean isTail) {
		if (TextUtils.isEmpty(coursewareId)) {
			return false;
		}
		if (isTail) {
			return true;
		}
		ClassItem item = new ClassItemDao().getClassItemFromDBbyclassId(coursewareId);
		if (item == null || TextUtils.isEmpty(item.getLearnedDuration())) {
			return false;
		}
		try {
			// Only a positive parsed duration counts: "0" or "abc" gives false, while "1500" gives
			// true.
			return Long.parseLong(item.getLearnedDuration()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
