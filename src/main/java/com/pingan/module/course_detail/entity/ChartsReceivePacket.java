/*
 * Wraps the ranking list; chartArr has no default, so getChartArr returns null when the list was
 * never set.
 */
package com.pingan.module.course_detail.entity;

import com.pingan.common.core.bean.BaseReceivePacket;

import java.util.List;

/**
 * 排行榜（rank.do）
 */
public class ChartsReceivePacket extends BaseReceivePacket {

	private List<ChartsDiscussItem> chartArr;

	public List<ChartsDiscussItem> getChartArr() {
		return chartArr;
	}
}
