/*
 * Shares one ORMLite open helper and writable SQLiteDatabase across every subclass through static
 * fields, while each instance holds its own typed Dao supplied by the subclass. init must run
 * first, because openDatabase, closeDatabase and the bulk-save methods read helper and db_DAO
 * without setting them up. openDatabase and closeDatabase keep a reference count under the class
 * lock, so the database is fetched on the first open and closed when the last user releases it.
 * closeDB closes and nulls all shared handles at once, after which init is needed again.
 */
package com.pingan.jar.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.common.CommonUtil;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述：数据库辅助类
 */
public abstract class BaseDao<T> {

    public final static String TAG = BaseDao.class.getSimpleName();


    static public OrmLiteSqliteOpenHelper helper;
    static public SQLiteDatabase db;
    static public SQLiteDatabase db_DAO;
    public Dao<T, Integer> dao;
    static public Context applicationContext;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase, counted across all instances
     * because it is static.
     */
    private static AtomicInteger mOpenCounter = new AtomicInteger();

    public BaseDao() {
        // getDao is abstract and called from this constructor, so it runs before any subclass
        // constructor body or field initialiser.
        dao = getDao();
    }

    public abstract Dao<T, Integer> getDao();

    public void checkHelperNULL() {
        if (helper == null) {
            ZNLog.d(TAG, "reset helper, for helper is null");
        }
    }

    /**
     * The helper is replaced only when none is set or the current one is closed, so passing a new
     * helper while an open one exists leaves the old one in place; db_DAO is fetched only when a
     * context is available, and any exception is logged rather than thrown.
     */
    public static void init(Context c, OrmLiteSqliteOpenHelper lite) {
        try {
            applicationContext = c;
            if (applicationContext == null) {
                applicationContext = CommonUtil.getContext();
            }
            if (helper == null || (!helper.isOpen())) {
                helper = lite;
            }
            if (applicationContext != null) {
                db_DAO = helper.getWritableDatabase();
            }

        } catch (Exception e) {
            ZNLog.printStacktrace(e);
        }
    }

    /**
     * Two callers opening in turn take the counter 0→1 (database fetched) then 1→2 (cached handle
     * returned); in closeDatabase 2→1 does nothing and 1→0 closes it.
     */
    public SQLiteDatabase openDatabase() {
        synchronized (BaseDao.class) {
            if (mOpenCounter.incrementAndGet() == 1) {
                db_DAO = helper.getWritableDatabase();
            }

            return db_DAO;
        }
    }

    public void closeDatabase() {
        synchronized (BaseDao.class) {
            if (mOpenCounter.decrementAndGet() == 0) {
                db_DAO.close();
            }
        }
    }

    public boolean isOpen() {
        if (helper == null) {
            return false;
        }
        return helper.isOpen();
    }

    /**
     * Because helper is nulled here, openDatabase or init's getWritableDatabase call would need a
     * fresh init before the next use.
     */
    public void closeDB() {
        ZNLog.d(TAG, "close DB");
        if (db != null) {
            db.close();
            db = null;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }


        if (db_DAO != null) {
            db_DAO.close();
            db_DAO = null;
        }

    }

    /**
     * Each createOrUpdate failure is logged and the loop carries on, so a bad row does not undo
     * the others; only an exception outside the per-item catch rolls back to the savepoint.
     */
    public void addAllDataByTransaction(List<?> list) {
        Savepoint savePoint = null;
        AndroidDatabaseConnection connection = null;
        try {

            @SuppressWarnings("unchecked")
            Dao<Object, Integer> tempDAO = (Dao<Object, Integer>) dao;
            // The boolean argument opens the connection read-write.
            connection = new AndroidDatabaseConnection(db_DAO, true);
            tempDAO.setAutoCommit(connection, false);
            savePoint = connection.setSavePoint("addData");
            for (Object object : list) {
                try {
                    tempDAO.createOrUpdate((T) object);
                } catch (SQLException e) {
                    ZNLog.printStacktrace(e);
                }
            }

            connection.commit(savePoint);
        } catch (Exception e) {
            try {
                connection.rollback(savePoint);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            ZNLog.printStacktrace(e);
        } finally {
            // Ends the transaction setAutoCommit(false) began, committing the savepoint's rows.
            if (connection != null) {
                connection.setAutoCommit(true);
            }
        }
    }

    /**
     * No transaction here: each item is written on its own, and a SQLException on one item is
     * logged without stopping the rest.
     */
    public void addAllData(List<?> list) {
        for (Object object : list) {
            try {
                @SuppressWarnings("unchecked")
                Dao<Object, Integer> dao = (Dao<Object, Integer>) this.dao;
                dao.createOrUpdate((T) object);
            } catch (SQLException e) {
                ZNLog.printStacktrace(e);
            }
        }
    }

}
