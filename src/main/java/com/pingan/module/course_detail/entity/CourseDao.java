/*
 * Looks up and saves CourseItem rows through an ORMLite Dao obtained from DatabaseHelper on each
 * call. SQL failures are logged and turned into null or no action.
 */
package com.pingan.module.course_detail.entity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.pingan.base.ZNApplication;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.support.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 课程表 CourseInfo 的读写
 */
public class CourseDao {

	private Dao<CourseItem, Integer> getDao() throws SQLException {
		return DatabaseHelper.getInstance(ZNApplication.getZNContext()).getDao(CourseItem.class);
	}

	/**
	 * 本地无此课程时返回 null
	 */
	public CourseItem getCourseItemFromDB(String courseId) {
		try {
			// SelectArg binds courseId as a query argument instead of splicing it into the SQL. If
			// several rows share the courseId, the first one returned is used.
			List<CourseItem> list = getDao().queryForEq("courseId", new SelectArg(courseId));
			return list.isEmpty() ? null : list.get(0);
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
			return null;
		}
	}

	public void updateCourseItem(CourseItem item) {
		try {
			getDao().createOrUpdate(item);
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}
}
