/*
 * Synchronized wrapper around one ORMLite Dao for entity T that prints SQLExceptions instead of
 * throwing them. init binds the helper, which is static and so shared by all instances, and
 * creates the dao for the entity class. Most operations first pass through check, which throws if
 * init was never called on this instance and otherwise quietly skips the work when the argument is
 * null or the helper is closed; queryBy and delBy do not call check. Writes return nothing, so a
 * skipped or failed write is visible only in the printed stack trace.
 */
package com.pingan.jar.db;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.common.CommonUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用规则：<br/>
 * 0、声明实体类<br/>
 * 1、建表<br/>
 * 2、实现Dao<br/>
 * 3、使用前先调用init<br/>
 * 
 */

public class OrmliteDao<T> {

	public final static String TAG = OrmliteDao.class.getSimpleName();

	protected Dao<T, Integer> dao = null;
	/**
	 * Static, so init on any instance switches the helper used by every instance, including delAll
	 * and the batch insert.
	 */
	static public OrmLiteSqliteOpenHelper helper;
	static public Context applicationContext;

	/**
	 * 必须调用，且调用在第一次使用之前调用
	 */
	public synchronized boolean init(OrmLiteSqliteOpenHelper lite, Class<T> clazz) {
		boolean ret = true;
		// Set before the arguments are validated, so even a failed init lets check get past its
		// init test; check then rejects calls through the helper state instead.
		mInit = true;// 必须首先调用
		if (applicationContext == null) {
			applicationContext = CommonUtil.getContext();
		}
		// Returns without touching helper or dao, so a previous successful binding stays in
		// effect.
		if (lite == null || (!lite.isOpen()) || clazz == null) {
			ZNLog.e(TAG, "invalid parameters!!");
			return false;// helper 必须有效
		}

		try {
			helper = lite;
			dao = helper.getDao(clazz);

		} catch (SQLException e) {
			ret = false;
			e.printStackTrace();
		} catch (Throwable e) {
			ret = false;
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 插入实体至数据表
	 */
	public synchronized void addData(T t) {
		if (!check(t, false)) {
			return;
		}
		try {
			dao.create(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Despite the name, each item goes through createOrUpdate, so rows whose id already exists are
	 * updated; the commit and rollback pass a null savepoint, matching the connection's whole
	 * transaction.
	 */
	public synchronized void addData(List<T> list) {
		if (!check(list, false)) {
			return;
		}

		AndroidDatabaseConnection connection = null;
		try {
			connection = new AndroidDatabaseConnection(helper.getWritableDatabase(), true);// 此处对应save_point=null
			connection.setAutoCommit(false);
			for (T t : list) {
				dao.createOrUpdate(t);
			}
			connection.commit(null);// 此处对应save_point=null
		} catch (SQLException e) {
			e.printStackTrace();
			if (connection != null) {
				try {
					// Only SQLException triggers the rollback; other exceptions leave the method
					// uncaught.
					connection.rollback(null);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更新
	 */
	public synchronized void update(T t) {
		if (!check(t, false)) {
			return;
		}

		try {
			dao.update(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新，若不存在则插入
	 */
	public synchronized void updateOrCreate(T t) {
		if (!check(t, false)) {
			return;
		}

		try {
			dao.createOrUpdate(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询全部
	 */
	public synchronized List<T> queryAll() {
		// null here means the helper or init state is not usable, while a failed query still
		// returns the empty list created below.
		if (!check(null, true)) {
			return null;
		}

		List<T> list = new ArrayList<T>();
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 查询全部并排序
	 */
	public synchronized List<T> queryAll(String orderBy, boolean asc) {
		if (!check(null, true)) {
			return null;
		}

		List<T> list = new ArrayList<T>();
		try {
			list = dao.queryBuilder().orderBy(orderBy, asc).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 按条件查询
	 * 
	 * @param col
	 *            欲查询的列名
	 * @param o
	 *            欲查询的列值
	 */
	public synchronized List<T> queryBy(String col, Object o, String orderBy, boolean asc, int limit) {
		// No check call, so before init the null dao throws a NullPointerException that the outer
		// Throwable catch swallows, giving null; limit is widened to long for the builder.
		List<T> list = null;
		try {
			try {
				QueryBuilder<T, Integer> builder = dao.queryBuilder().orderBy(orderBy, asc).limit((long) limit);
				builder.setWhere(builder.where().eq(col, o));
				list = builder.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} catch (Throwable e) {
		}

		return list;
	}

	/**
	 * 查询指定key的第一个
	 * 
	 * @param col
	 *            欲查询的列名
	 * @param o
	 *            欲查询的列值
	 */
	public synchronized T query1stEqual(String col, Object o) {
		// Only the column name is checked; a null value o is passed through to queryForEq.
		if (!check(col, false)) {
			return null;
		}

		T t = null;
		try {
			List<T> list = dao.queryForEq(col, o);
			if (list != null && list.size() > 0) {
				t = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 删除数据
	 */
	public synchronized void delData(T t) {
		if (!check(t, false)) {
			return;
		}

		try {
			dao.delete(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按照列删除
	 */
	public synchronized void delBy(String col, Object object) {
		// Skips check, so it depends on init having already set dao; only SQLException is caught.
		try {
			DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.setWhere(deleteBuilder.where().eq(col, object));
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除全部
	 */
	public synchronized void delAll(Class<T> clazz) {
		// Clears the table through the helper's connection source for the class given, not through
		// this instance's dao.
		if (!check(clazz, false)) {
			return;
		}

		try {
			TableUtils.clearTable(helper.getConnectionSource(), clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Per instance, while helper is static: each instance needs its own init even when another
	 * instance already set the helper.
	 */
	private boolean mInit = false;

	/**
	 * Order matters: the init test throws first; then a null argument (unless forAll) gives false,
	 * then a null or closed helper gives false. Example: queryAll after init but with a closed
	 * helper → check(null, true) → false → null.
	 */
	private boolean check(Object t, boolean forAll) {
		if (!mInit) {
			throw new RuntimeException("must call init before use");
		}

		if (!forAll && t == null) {
			return false;
		}

		if (helper == null || !helper.isOpen()) {
			return false;
		}

		return true;
	}
}
