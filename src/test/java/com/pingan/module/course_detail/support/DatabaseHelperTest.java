package com.pingan.module.course_detail.support;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.pingan.base.ZNApplication;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseRecord;
import com.pingan.module.course_detail.entity.CourseStatisticsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Before
    public void setUp() {
        DatabaseHelper.destroyDBHelper();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID", "U1001", "张三", "E1", "", false));
    }

    @After
    public void tearDown() {
        DatabaseHelper.destroyDBHelper();
    }

    private static CourseStatisticsItem span(String umid, long start, long ms) {
        CourseStatisticsItem item = new CourseStatisticsItem();
        item.setCourseId("C1002");
        item.setCoursewareId("CW1002A");
        item.setId("C1002CW1002A" + start);
        item.setStartTime(start);
        item.setEndTime(start + ms);
        item.setTotalTime(ms);
        item.setUmid(umid);
        return item;
    }

    @Test
    public void statisticsTableKeepsSpansPerUserAndOneRowPerStart() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(ZNApplication.getZNContext());
        assertEquals("COURSE_SDK_U1001", helper.getDatabaseName());
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String table : new String[]{"ClassInfo", "tbl_CourseRecordItem", "ModifyPersonInformation",
                "tbl_CourseStatisticsItem", "CourseInfo", "tbl_CourseHtmlRecordItem"}) {
            assertTrue(table, helper.tableExists(db, table));
        }

        Dao<CourseStatisticsItem, ?> dao = helper.getDao(CourseStatisticsItem.class);
        dao.createOrUpdate(span("U1001", 1000000L, 60000));
        dao.createOrUpdate(span("U1001", 1000000L, 120000)); // the same span saved again, longer
        dao.createOrUpdate(span("U1001", 2000000L, 30000));
        dao.createOrUpdate(span("U1002", 3000000L, 30000));

        assertEquals(2, dao.queryForEq("umid", "U1001").size());
        assertEquals(1, dao.queryForEq("umid", "U1002").size());
        long total = 0;
        for (CourseStatisticsItem item : dao.queryForEq("umid", "U1001")) total += item.getTotalTime();
        assertEquals(150000, total);
    }

    @Test
    public void upgradeFromVersion2RecreatesThePlayRecords() throws Exception {
        ClassItem audio = new ClassItem();
        audio.setCourseId("C1002");
        audio.setCoursewareId("CW1002A");
        audio.setType("audio");
        // a row written while the file is still at version 2
        DatabaseHelper v2 = new DatabaseHelper(ZNApplication.getZNContext(), "COURSE_SDK_U1001", null, 2);
        v2.getWritableDatabase().execSQL("INSERT INTO tbl_CourseRecordItem (id, umid, courseId, coursewareId, type, storeCourse, playPos, updateTime, hidden) VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[]{"U1001_C1002_CW1002A", "U1001", "C1002", "CW1002A", "audio", 0, 9000, 1, 0});
        v2.close();

        DatabaseHelper v3 = DatabaseHelper.getInstance(ZNApplication.getZNContext());
        assertEquals(3, v3.getWritableDatabase().getVersion());
        assertEquals(-1, new CourseRecord().getClassPos("C1002", "CW1002A"));
        new CourseRecord().setPlayPos(audio, false, 7000);
        assertEquals(7000, new CourseRecord().getClassPos("C1002", "CW1002A"));
    }
}
