/*
 * Reads and writes single ClassItem rows through an ORMLite Dao fetched from DatabaseHelper on
 * every call. SQL errors are logged and swallowed.
 */
package com.pingan.module.course_detail.entity;

import com.j256.ormlite.dao.Dao;
import com.pingan.base.ZNApplication;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.support.DatabaseHelper;

import java.sql.SQLException;

/**
 * 课件表 ClassInfo 的读写
 */
public class ClassItemDao {

	private Dao<ClassItem, String> getDao() throws SQLException {
		return DatabaseHelper.getInstance(ZNApplication.getZNContext()).getDao(ClassItem.class);
	}

	/**
	 * 无此课件或读库失败时返回 null
	 */
	public ClassItem getClassItemFromDBbyclassId(String coursewareId) {
		if (coursewareId == null) {
			return null;
		}
		try {
			return getDao().queryForId(coursewareId);
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
			return null;
		}
	}

	public void updateClassItem(ClassItem item) {
		try {
			// Inserts the item when no row has its coursewareId; otherwise it overwrites every
			// stored column of that row.
			getDao().createOrUpdate(item);
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}
}
