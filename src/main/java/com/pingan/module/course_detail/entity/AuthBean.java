/*
 * Holds the feature switches the server returns: a set of int flags read through plain getters,
 * and a list of operation code names that isAuthOpen checks against AuthCode constants. The class
 * only exposes values and has no setters.
 */
package com.pingan.module.course_detail.entity;

import java.util.List;

/**
 * 功能开关（VasOperation2NativeList 的返回体），各开关为 1 时开启
 */
public class AuthBean {

	private int hasImAuth;
	private int hasStdMapAuth;
	private int tob_payment_function;
	private int hasItrainAuth;
	private int hasStudyPanoramaAuth;
	private int shortVideoFunction;
	private int realNameVerifyFunction;
	private int courseSuperviseFunction;
	private int studySignFunction;
	private int leaderPushCourse;
	private int study_assistant_function;
	/**
	 * 已开通的操作码（AuthCode 的名字）
	 */
	private List<String> operationCodes;

	public int getHasImAuth() {
		return hasImAuth;
	}

	public int getHasStdMapAuth() {
		return hasStdMapAuth;
	}

	public int getTob_payment_function() {
		return tob_payment_function;
	}

	public int getHasItrainAuth() {
		return hasItrainAuth;
	}

	public int getHasStudyPanoramaAuth() {
		return hasStudyPanoramaAuth;
	}

	public int getShortVideoFunction() {
		return shortVideoFunction;
	}

	public int getRealNameVerifyFunction() {
		return realNameVerifyFunction;
	}

	public int getCourseSuperviseFunction() {
		return courseSuperviseFunction;
	}

	public int getStudySignFunction() {
		return studySignFunction;
	}

	public int getLeaderPushCourse() {
		return leaderPushCourse;
	}

	public int getStudy_assistant_function() {
		return study_assistant_function;
	}

	/**
	 * Matches the enum constant's exact, case-sensitive name, so AuthCode.OP_UPLOAD_SUPERVISE_IMG
	 * is open only if the list holds "OP_UPLOAD_SUPERVISE_IMG". A null code or a null list gives
	 * false.
	 */
	public boolean isAuthOpen(AuthCode authCode) {
		return authCode != null && operationCodes != null && operationCodes.contains(authCode.name());
	}
}
