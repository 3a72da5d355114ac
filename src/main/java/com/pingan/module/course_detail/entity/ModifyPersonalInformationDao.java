/*
 * Reads and writes user profiles through the ORMLite DAO that the shared DatabaseHelper gives for
 * ModifyPersonalInformation. Database errors are logged and swallowed, so neither method throws. A
 * failed read falls back to a blank profile, and a failed write is lost.
 */
package com.pingan.module.course_detail.entity;

import com.j256.ormlite.dao.Dao;
import com.pingan.base.ZNApplication;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.support.DatabaseHelper;

import java.sql.SQLException;

/**
 * 个人资料表 ModifyPersonInformation 的读写
 */
public class ModifyPersonalInformationDao {

	private Dao<ModifyPersonalInformation, String> getDao() throws SQLException {
		return DatabaseHelper.getInstance(ZNApplication.getZNContext()).getDao(ModifyPersonalInformation.class);
	}

	/**
	 * 本地没有该用户的资料时返回一份空资料（用户名为 umid），不返回 null
	 */
	public ModifyPersonalInformation getModifyPersonalInformationFromDB(String umid) {
		try {
			ModifyPersonalInformation information = getDao().queryForId(umid);
			if (information != null) {
				return information;
			}
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
		return new ModifyPersonalInformation(umid);
	}

	public void updateModifyPersonalInformation(ModifyPersonalInformation information) {
		// A row needs its umid as key, so profiles without one are dropped before they reach the
		// database.
		if (information == null || information.umid == null) {
			return;
		}
		try {
			getDao().createOrUpdate(information);
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}
}
