/*
 * One eagerly created shared instance remembers the web courseware being studied; synchronized
 * init replaces that id before each play.
 */
package com.pingan.module.course_detail.entity;

/**
 * 网页（SCORM）课件的运行对象：记下正在学习的课件，每次播放一个课件前 init
 */
public class ScormObject {

	private static ScormObject scormObject = new ScormObject();

	private String coursewareId;

	public static ScormObject getScormObject() {
		return scormObject;
	}

	public synchronized void init(String coursewareId) {
		this.coursewareId = coursewareId;
	}
}
