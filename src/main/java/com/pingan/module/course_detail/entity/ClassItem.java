/*
 * Describes one courseware entry and doubles as the ORMLite row for the ClassInfo table, keyed by
 * coursewareId. Only the annotated fields are stored; the rest live in memory and in Java
 * serialization. Type tests such as isBook and isPaperBook, and the learned flag, are derived from
 * string fields rather than stored as booleans.
 */
package com.pingan.module.course_detail.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 课件（课程详情的 courseFileArr 一项），本地表 ClassInfo 记录已学时长
 */
@DatabaseTable(tableName = "ClassInfo")
public class ClassItem implements Serializable {

	/**
	 * Primary key used by createOrUpdate and queryForId in the DAOs, so saving an item whose id
	 * already exists replaces that row.
	 */
	@DatabaseField(id = true)
	String coursewareId;

	@DatabaseField
	String courseId;

	/**
	 * audio、video、url（网页课件）、epub（电子书）
	 */
	@DatabaseField
	String type;

	@DatabaseField
	String fileName;

	@DatabaseField
	String playUrl;

	@DatabaseField
	String img;

	@DatabaseField
	String fileSize = "0";

	/**
	 * 已学时长（毫秒）
	 */
	@DatabaseField
	String learnedDuration = "0";

	String courseCode;
	String zipUrl = "";
	String isRequired;
	String isFreeExp;
	/**
	 * "L" 为横屏
	 */
	String orientation = "";
	String ruleType;
	/**
	 * "1" 为已学完
	 */
	String isLearned;
	String ebookType;
	boolean canSeek = true;
	boolean hasWordDraft;
	boolean supervise;
	boolean superviseSuccess;
	/**
	 * transient keeps this flag out of Java serialization, so a deserialized item reports false.
	 */
	transient boolean playing;

	public String getCoursewareId() {
		return coursewareId;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getImg() {
		return img;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getLearnedDuration() {
		return learnedDuration;
	}

	public void setLearnedDuration(String learnedDuration) {
		this.learnedDuration = learnedDuration;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public String getIsFreeExp() {
		return isFreeExp;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getRuleType() {
		return ruleType;
	}

	/**
	 * Only the exact string "1" counts as learned; null or any other value gives false.
	 */
	public boolean hasLearned() {
		return "1".equals(isLearned);
	}

	public void setLearned() {
		this.isLearned = "1";
	}

	public boolean isCanSeek() {
		return canSeek;
	}

	public boolean isHasWordDraft() {
		return hasWordDraft;
	}

	public boolean isSupervise() {
		return supervise;
	}

	public void setSupervise(boolean supervise) {
		this.supervise = supervise;
	}

	public boolean isSuperviseSuccess() {
		return superviseSuccess;
	}

	public void setSuperviseSuccess() {
		this.superviseSuccess = true;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * 电子书课件
	 */
	public boolean isBook() {
		// The comparison ignores case, so "EPUB" also counts; a null type gives false.
		return "epub".equalsIgnoreCase(type);
	}

	/**
	 * 按章节阅读的纸书（ebookType "1"）
	 */
	public boolean isPaperBook() {
		// Needs both the epub type and ebookType "1"; a non-epub item with ebookType "1" gives
		// false.
		return isBook() && "1".equals(ebookType);
	}
}
