package com.pingan.module.course_detail.entity;

/**
 * 功能开关的操作码，服务端在 AuthBean 的 operationCodes 中下发已开通的码
 */
public enum AuthCode {
	/** 督导：AI 回放 */
	OP_SUPERVISION_AI_PLAYBACK_APP,
	/** 督导：上传失败时补传图片 */
	OP_UPLOAD_SUPERVISE_IMG,
	/** 课程评分需先学完 */
	OP_COURSE_CONSTRAINT_GRADE_APP
}
