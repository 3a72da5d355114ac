/*
 * Checks DatabaseHelper's upgrade from version 2 to version 3 of the per-user course database. A
 * play position written under version 2 is gone after the upgrade, and the recreated table stores
 * and returns new positions. The singleton is destroyed before and after the test, so getInstance
 * opens the file afresh. The test relies on getInstance opening COURSE_SDK_U1001, the file for the
 * logged-in user U1001.
 */
package com.pingan.module.course_detail.support;

import com.pingan.base.ZNApplication;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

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
        // Closed so that the following getInstance reopens the file at version 3 and runs the
        // upgrade.
        v2.close();

        DatabaseHelper v3 = DatabaseHelper.getInstance(ZNApplication.getZNContext());
        assertEquals(3, v3.getWritableDatabase().getVersion());
        // -1 is what getClassPos returns here, so the 9000 written under version 2 no longer
        // counts after the upgrade.
        assertEquals(-1, new CourseRecord().getClassPos("C1002", "CW1002A"));
        new CourseRecord().setPlayPos(audio, false, 7000);
        // The recreated table accepts a new position and reads it back.
        assertEquals(7000, new CourseRecord().getClassPos("C1002", "CW1002A"));
    }
}
