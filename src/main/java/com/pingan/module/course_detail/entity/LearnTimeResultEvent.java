/*
 * Carries whether a learning-status report succeeded; the flag is set once when the event is
 * built.
 */
package com.pingan.module.course_detail.entity;

/**
 * 学习状态上报的结果
 */
public class LearnTimeResultEvent {

	private boolean result;

	public LearnTimeResultEvent(boolean result) {
		this.result = result;
	}

	public boolean isResult() {
		return result;
	}
}
