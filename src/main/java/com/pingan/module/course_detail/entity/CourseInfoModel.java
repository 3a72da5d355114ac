/*
 * Plugs course detail into DataModel's cache-then-network flow. onGetDB queries ClassInfo by the
 * courseId in dbParam, and onSaveDB writes each courseware of the received packet back one row at
 * a time. Each write first compares learned durations with any existing row. Every SQL error is
 * logged and swallowed, so a failed read yields an empty list and a failed save stops without
 * throwing.
 */
package com.pingan.module.course_detail.entity;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.pingan.base.ZNApplication;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.base.DBController;
import com.pingan.jar.base.DataModel;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.SimpleJsonResult;
import com.pingan.module.course_detail.support.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程详情：先读本地 ClassInfo 表中该课程（dbParam 的 courseId）的课件，再请求网络；
 * 网络返回的课件存入本地，已学时长取本地与服务端中较大者
 */
public class CourseInfoModel extends DataModel<ClassItem, CourseInfoReceivePacket> {

	public CourseInfoModel(HttpRequestParam httpParam, Map<String, Object> dbParam,
			DBController.CallBack<ClassItem, CourseInfoReceivePacket> callBack, Class<? extends CourseInfoReceivePacket> clazz) {
		super(httpParam, dbParam, callBack, new SimpleJsonResult(clazz));
	}

	private Dao<ClassItem, String> getDao() throws SQLException {
		return DatabaseHelper.getInstance(ZNApplication.getZNContext()).getDao(ClassItem.class);
	}

	@Override
	protected List<ClassItem> onGetDB(Map<String, Object> dbParam) {
		// Without a courseId there is nothing to query, so an empty list is returned instead of
		// null; an SQL error below does the same.
		if (dbParam == null || dbParam.get("courseId") == null) {
			return new ArrayList<ClassItem>();
		}
		try {
			return getDao().queryForEq("courseId", new SelectArg(dbParam.get("courseId")));
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
			return new ArrayList<ClassItem>();
		}
	}

	@Override
	protected void onSaveDB(CourseInfoReceivePacket model, Map<String, Object> dbParam) {
		if (model == null || model.getCourseFileArr() == null) {
			return;
		}
		try {
			Dao<ClassItem, String> dao = getDao();
			for (ClassItem item : model.getCourseFileArr()) {
				// Items without a coursewareId are skipped because it is the table's primary key.
				if (TextUtils.isEmpty(item.getCoursewareId())) {
					continue;
				}
				ClassItem local = dao.queryForId(item.getCoursewareId());
				// Keeps the larger duration: a local "120000" against a server "60000" stores
				// 120000. Empty or unparsable values count as 0. The packet's own item is changed,
				// so later users of the packet see the merged value.
				if (local != null && duration(local) > duration(item)) {
					item.setLearnedDuration(local.getLearnedDuration());
				}
				dao.createOrUpdate(item);
			}
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}

	private static long duration(ClassItem item) {
		try {
			return TextUtils.isEmpty(item.getLearnedDuration()) ? 0 : Long.parseLong(item.getLearnedDuration());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
