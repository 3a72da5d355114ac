/*
 * Keeps one shared OrmLite helper for a per-user SQLite database whose name embeds the logged-in
 * user's umid. It creates the course tables on first open and migrates them on version upgrade.
 * getInstance returns the cached helper, rebuilding it when it is missing or closed. clearInstance
 * drops the cached reference, while destroyDBHelper also closes it. tableExists and updateColumn
 * query the schema directly, so onCreate can skip tables that already exist and callers can add
 * columns.
 */
package com.pingan.module.course_detail.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseHtmlRecordItem;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.entity.CourseRecordItem;
import com.pingan.module.course_detail.entity.CourseStatisticsItem;
import com.pingan.module.course_detail.entity.ModifyPersonalInformation;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * volatile so the lock-free read in getInstance sees a fully built helper.
	 */
	private static volatile DatabaseHelper helper;
	protected final String TAG = DatabaseHelper.class.getSimpleName();
	private static String DATABASE_NAME = "COURSE_SDK_" + LoginBusiness.getInstance().getUmid() + "_DB" + ".db";
	private static final int DATABASE_VERSION = 3;

	public DatabaseHelper(Context context, String databaseName,
	                      CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	public DatabaseHelper(Context context, String databaseName,
	                      CursorFactory factory, int databaseVersion, int configFileId) {
		super(context, databaseName, factory, databaseVersion, configFileId);
	}

	public DatabaseHelper(Context context, String databaseName,
	                      CursorFactory factory, int databaseVersion, File configFile) {
		super(context, databaseName, factory, databaseVersion, configFile);
	}

	public DatabaseHelper(Context context, String databaseName,
	                      CursorFactory factory, int databaseVersion, InputStream stream) {
		super(context, databaseName, factory, databaseVersion, stream);
	}

	/**
	 * Double-checked: an open cached helper is returned without locking. Under the lock, a null or
	 * closed helper is replaced, so after close() the next call builds a new one. The umid is read
	 * only at construction, so switching users needs clearInstance or destroyDBHelper first.
	 */
	public static DatabaseHelper getInstance(Context context) {
		DatabaseHelper current = helper;
		if (current == null || (current != null && !current.isOpen())) {
			synchronized (DatabaseHelper.class) {
				if (helper == null) {
					helper = new DatabaseHelper(context);
				}
				if (!helper.isOpen()) {
					helper = new DatabaseHelper(context);
				}
				current = helper;
			}
		}
		return current;
	}

	public DatabaseHelper(Context context) {
		// The database name is fixed at construction from the current umid and opened at
		// DATABASE_VERSION.
		super(context, "COURSE_SDK_" + LoginBusiness.getInstance().getUmid(), null, DATABASE_VERSION);

		ZNLog.e(TAG, ">>> databse " + this.getDatabaseName());
		if (this.getConnectionSource().isOpen(null)) {
			ZNLog.d(TAG, "connecttion sourse is open");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		ZNLog.e(TAG, "--->>>> onCreate");
		try {
			// Each table is checked by its literal name, so each string here must be the table its
			// entity class maps to.
			if (!tableExists(db, "ClassInfo")) {
				TableUtils.createTable(connectionSource, ClassItem.class);
			}
			if (!tableExists(db, "tbl_CourseRecordItem")) {
				TableUtils.createTable(connectionSource, CourseRecordItem.class);
			}
			if (!tableExists(db, "ModifyPersonInformation")) {
				TableUtils.createTable(connectionSource, ModifyPersonalInformation.class);
			}
			if (!tableExists(db, "tbl_CourseStatisticsItem")) {
				TableUtils.createTable(connectionSource, CourseStatisticsItem.class);
			}
			if (!tableExists(db, "CourseInfo")) {
				TableUtils.createTable(connectionSource, CourseItem.class);
			}
			if (!tableExists(db, "tbl_CourseHtmlRecordItem")) {
				TableUtils.createTable(connectionSource, CourseHtmlRecordItem.class);
			}
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {

		ZNLog.d("database", "update sqlite " + oldVersion + " -> " + newVersion);

		// Runs one step per version from oldVersion up to newVersion - 1. Only step 2 (2→3) does
		// work: it drops and recreates CourseRecordItem, losing its rows, then creates CourseItem
		// and CourseHtmlRecordItem. Going from 1 to 3 runs i=1 (nothing) and then i=2.
		for (int i = oldVersion; i < newVersion; i++) {
			if (i == 2) {
				try {
					dropTable(CourseRecordItem.class);
					createTable(CourseRecordItem.class);
					TableUtils.createTable(connectionSource, CourseItem.class);
					TableUtils.createTable(connectionSource, CourseHtmlRecordItem.class);
				} catch (Exception e) {
					ZNLog.printStacktrace(e);
					return;
				}
			}
		}

	}

	@Override
	public void close() {
		super.close();
	}

	private void createTable(Class<?> clazz) {
		try {
			TableUtils.createTable(connectionSource, clazz);
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}

	/**
	 * The true flag asks OrmLite to ignore errors during the drop, such as a missing table.
	 */
	private void dropTable(Class<?> clazz) {
		try {
			TableUtils.dropTable(connectionSource, clazz, true);
		} catch (SQLException e) {
			ZNLog.printStacktrace(e);
		}
	}

	/**
	 * Drops the cached reference without closing it, so the old helper stays open for anyone still
	 * holding it.
	 */
	public static void clearInstance() {
		synchronized (DatabaseHelper.class) {
			if (helper != null) {
				helper = null;
			}
		}
	}

	public static void destroyDBHelper() {
		synchronized (DatabaseHelper.class) {
			if (helper != null) {
				helper.close();
				helper = null;
			}
		}
	}

	/**
	 * Counts sqlite_master rows of type 'table' with the trimmed name. Returns false for a null
	 * database, an empty name, an empty database name, or a failed query.
	 */
	public boolean tableExists(SQLiteDatabase database, String tableName) {
		boolean result = false;

		String databaseName = this.getDatabaseName();

		if (database == null || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(databaseName)) {
			ZNLog.e(TAG, "tableExists return error, " + database + ", " + tableName + ", " + databaseName);
			return false;
		}

		try {
			Cursor cursor = database.rawQuery("select count(*) from sqlite_master where type ='table' and name = ? ", new String[]{tableName.trim()});

			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();

		} catch (Exception ex) {
			ZNLog.printStacktrace(ex);
		}

		ZNLog.e(TAG, tableName + " return " + result);

		return result;
	}


	/**
	 * Reads at most one row only to learn the column names; SQLite reports columns even for an
	 * empty table. The match ignores case, and the column is added only when absent. tableName,
	 * column and type are pasted into the SQL text as-is, so they must be valid SQL identifiers
	 * and a type.
	 */
	public synchronized void updateColumn(SQLiteDatabase db, String tableName, String column, String type) {

		if (db == null) {
			return;
		}

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT * from " + tableName + " limit 1 ", null);
			System.out.println("Cursor:" + _cursor);
			if (_cursor != null) {

				boolean _isColumnExit = false;

				for (int i = 0; i < _cursor.getColumnCount(); i++) {
					String col_name = _cursor.getColumnName(i);
					if (column.equalsIgnoreCase(col_name)) {
						_isColumnExit = true;
						System.out.println("Cursor: false");
						break;
					}
				}

				// add the column only when the table does not have it yet
				if (!_isColumnExit) {
					System.out.println("Cursor: true");
					db.execSQL("alter table " + tableName + " add COLUMN " + column + " " + type);
				}

			}

		} catch (Exception e) {
			ZNLog.printStacktrace(e);
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
		}

	}

}
