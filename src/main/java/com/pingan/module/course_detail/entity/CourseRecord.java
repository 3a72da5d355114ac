/*
 * Keeps per-user playback records in tbl_CourseRecordItem, one row per user, course and
 * courseware, keyed by a string built from the current umid. Writes go through getOrNew, which
 * loads the row or starts a fresh one and refreshes its type and store flag. Each write then
 * stamps updateTime, so the newest row marks the last courseware studied. SQL errors are logged
 * and ignored, and getClassPos falls back to -1.
 */
package com.pingan.module.course_detail.entity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.pingan.base.ZNApplication;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.support.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 课件播放记录：每个用户在每个课件上的播放位置（tbl_CourseRecordItem），以及课程最后学习的课件
 */
public class CourseRecord {

	private Dao<CourseRecordItem, String> getDao() throws SQLException {
		return DatabaseHelper.getInstance(ZNApplication.getZNContext()).getDao(CourseRecordItem.class);
	}

	private static String umid() {
		return LoginBusiness.getInstance().getUmid();
	}

	private static String key(String courseId, String coursewareId) {
		// For umid "u1", course "c1" and courseware "w1" the key is "u1_c1_w1"; a null part
		// appears as the text "null".
		return umid() + "_" + courseId + "_" + coursewareId;
	}

	/**
	 * 保存播放位置并记为该课程最后学习的课件；pos 小于 0 时删除记录
	 */
	public void setPlayPos(ClassItem item, boolean isStore, long pos) {
		if (item == null) {
			return;
		}
		try {
			// A negative position deletes the row instead of storing it, so a later getClassPos
			// returns -1.
			if (pos < 0) {
				getDao().deleteById(key(item.getCourseId(), item.getCoursewareId()));
				return;
			}
			CourseRecordItem record = getOrNew(item, isStore);
			record.playPos = pos;
			// Saving a position also clears a hidden flag set earlier by hideFirstAudioRecord.
			record.hidden = false;
			record.updateTime = System.currentTimeMillis();
			getDao().createOrUpdate(record);
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}

	/**
	 * 播放位置（毫秒），-1 为无记录
	 */
	public long getClassPos(String courseId, String coursewareId) {
		try {
			CourseRecordItem record = getDao().queryForId(key(courseId, coursewareId));
			return record == null ? -1 : record.playPos;
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
			return -1;
		}
	}

	/**
	 * 记为该课程最后学习的课件，已保存的播放位置不变
	 */
	public void trySetPlayPos(ClassItem item, boolean isStore) {
		if (item == null) {
			return;
		}
		try {
			// A newly created record keeps playPos at -1, so getClassPos still reports no position
			// until setPlayPos runs.
			CourseRecordItem record = getOrNew(item, isStore);
			record.updateTime = System.currentTimeMillis();
			getDao().createOrUpdate(record);
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}

	/**
	 * 关闭悬浮播放器后，最近的音频记录不再提示继续播放
	 */
	public void hideFirstAudioRecord() {
		try {
			// Sorts newest first by updateTime and limits the query to the current user's audio
			// rows; only the first row is marked hidden.
			List<CourseRecordItem> list = getDao().queryBuilder().orderBy("updateTime", false).where()
					.eq("umid", new SelectArg(umid())).and().eq("type", new SelectArg("audio")).query();
			if (!list.isEmpty()) {
				CourseRecordItem record = list.get(0);
				record.hidden = true;
				getDao().update(record);
			}
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}

	private CourseRecordItem getOrNew(ClassItem item, boolean isStore) throws SQLException {
		String id = key(item.getCourseId(), item.getCoursewareId());
		CourseRecordItem record = getDao().queryForId(id);
		if (record == null) {
			record = new CourseRecordItem();
			record.id = id;
			record.umid = umid();
			record.courseId = item.getCourseId();
			record.coursewareId = item.getCoursewareId();
		}
		// type and storeCourse are overwritten on every call, even for an existing row, so they
		// follow the latest ClassItem passed in.
		record.type = item.getType();
		record.storeCourse = isStore;
		return record;
	}
}
