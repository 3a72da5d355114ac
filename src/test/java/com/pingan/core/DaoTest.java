/*
 * Tests the app's OrmLite data layer and its list adapter against a real SQLite file under
 * Robolectric. Helper creates the note table for the Note entity. NoteDao plugs that helper into
 * BaseDao through getDao, and OrmliteDao is initialised with the same helper and class.
 * BaseDao.helper is static, so tearDown closes the helper and clears that field, keeping one
 * test's database from leaking into the next. The last test drives CommonAdapter through getView
 * to check row binding and view reuse.
 */
package com.pingan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.pingan.jar.base.BaseDao;
import com.pingan.jar.base.CommonAdapter;
import com.pingan.jar.base.ViewHolder;
import com.pingan.jar.db.OrmliteDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Maps to the note table with id as the primary key; the public no-argument constructor is
     * what OrmLite uses to build rows when it reads them.
     */
    @DatabaseTable(tableName = "note")
    public static class Note {
        @DatabaseField(id = true)
        public int id;
        @DatabaseField
        public String name;

        public Note() {
        }

        Note(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** The app's database helper for one table. */
    static class Helper extends OrmLiteSqliteOpenHelper {
        Helper(Context context) {
            super(context, "dao_test.db", null, 1);
        }

        /**
         * Runs when dao_test.db is created; createTable's checked SQLException is rethrown
         * unchecked because this override cannot declare it.
         */
        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource source) {
            try {
                TableUtils.createTable(source, Note.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Left empty: every Helper here is built with version 1, so the stored version never falls
         * behind.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
        }
    }

    static class NoteDao extends BaseDao<Note> {
        /**
         * helper here is the static BaseDao.helper set by BaseDao.init, so a NoteDao works only
         * after init; the test calls init before constructing one.
         */
        @Override
        public Dao<Note, Integer> getDao() {
            try {
                return helper.getDao(Note.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Each test instance opens its own Helper on the same dao_test.db file.
     */
    private final Helper helper = new Helper(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        helper.close();
        BaseDao.helper = null;
    }

    @Test
    public void b12_baseDaoWritesInOneTransactionAndOrmliteDaoQueries() throws Exception {
        // init must come before NoteDao is used, since getDao reads the field it sets.
        BaseDao.init(RuntimeEnvironment.getApplication(), helper);
        NoteDao baseDao = new NoteDao();
        baseDao.addAllDataByTransaction(Arrays.asList(new Note(1, "a"), new Note(2, "b"), new Note(3, "b")));
        assertEquals(3, baseDao.dao.queryForAll().size());
        Helper other = new Helper(RuntimeEnvironment.getApplication());
        assertEquals(3, other.getDao(Note.class).queryForAll().size()); // committed: another connection sees them
        other.close();

        OrmliteDao<Note> dao = new OrmliteDao<>();
        dao.init(helper, Note.class);
        // Selects name = "b" ordered by id with the false flag and a limit of 1; the assertions
        // expect the single row with id 3, the later of ids 2 and 3.
        List<Note> bs = dao.queryBy("name", "b", "id", false, 1);
        assertEquals(1, bs.size());
        assertEquals(3, bs.get(0).id);
        // delAll is expected to empty the table, so queryAll afterwards returns 0 rows.
        dao.delAll(Note.class);
        assertEquals(0, dao.queryAll().size());
    }

    @Test
    public void ormliteDaoRefusesUseBeforeInit() {
        try {
            // An OrmliteDao that has had no init call must throw a RuntimeException with exactly
            // this message.
            new OrmliteDao<Note>().queryAll();
            fail();
        } catch (RuntimeException expected) {
            assertEquals("must call init before use", expected.getMessage());
        }
    }

    @Test
    public void commonAdapterBindsEachRowAndReusesItsHolder() {
        Context context = RuntimeEnvironment.getApplication();
        // simple_list_item_1 supplies the row layout, and its text1 view is the TextView that
        // convert fills with the item.
        CommonAdapter<String> adapter = new CommonAdapter<String>(context, Arrays.asList("一", "二"),
                android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder helper, String item) {
                ((TextView) helper.getView(android.R.id.text1)).setText(item);
            }
        };
        FrameLayout parent = new FrameLayout(context);
        View first = adapter.getView(0, null, parent);
        assertEquals("一", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // The first row is passed back as convertView: the same View instance must be returned,
        // now bound to the second item.
        View again = adapter.getView(1, first, parent);
        assertSame(first, again);
        assertEquals("二", ((TextView) again.findViewById(android.R.id.text1)).getText().toString());
    }
}
