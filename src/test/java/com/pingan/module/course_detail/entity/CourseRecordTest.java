/*
 * Tests CourseRecord, which keeps one play position per user, course and courseware in the
 * database. login swaps the signed-in user and clears the helper's cached instance, while setUp
 * and tearDown destroy the helper so each test starts empty. The first test covers reading,
 * marking, per-user separation and resetting of positions. The second checks which record is
 * hidden when the floating player is closed, and that replaying that courseware shows its record
 * again.
 */
package com.pingan.module.course_detail.entity;

import com.pingan.base.ZNApplication;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.support.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseRecordTest {

    private static void login(String umid) {
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID", umid, umid, "E" + umid, "", false));
        DatabaseHelper.clearInstance();
    }

    /**
     * Only the course id, courseware id and type are set; the tests rely on no other field.
     */
    private static ClassItem courseware(String courseId, String coursewareId, String type) {
        ClassItem item = new ClassItem();
        item.setCourseId(courseId);
        item.setCoursewareId(coursewareId);
        item.setType(type);
        return item;
    }

    @Before
    public void setUp() {
        DatabaseHelper.destroyDBHelper();
        login("U1001");
    }

    @After
    public void tearDown() {
        DatabaseHelper.destroyDBHelper();
    }

    @Test
    public void playPositionsAreKeptPerUserAndCourseware() {
        CourseRecord record = new CourseRecord();
        ClassItem audio = courseware("C1002", "CW1002A", "audio");
        // -1 means that no position is saved.
        assertEquals(-1, record.getClassPos("C1002", "CW1002A"));

        record.setPlayPos(audio, false, 42000);
        assertEquals(42000, record.getClassPos("C1002", "CW1002A"));
        // marking it the last played keeps the position; another courseware has none
        record.trySetPlayPos(audio, false);
        record.trySetPlayPos(courseware("C1002", "CW1002B", "audio"), false);
        assertEquals(42000, record.getClassPos("C1002", "CW1002A"));
        assertEquals(-1, record.getClassPos("C1002", "CW1002B"));

        login("U1002");
        assertEquals(-1, new CourseRecord().getClassPos("C1002", "CW1002A"));
        // U1002's position is written to check that it does not leak into U1001's record.
        new CourseRecord().setPlayPos(audio, false, 5000);

        login("U1001");
        assertEquals(42000, new CourseRecord().getClassPos("C1002", "CW1002A"));
        record.setPlayPos(audio, false, -1);
        // Setting -1 reads back as no position.
        assertEquals(-1, record.getClassPos("C1002", "CW1002A"));
    }

    @Test
    public void closingTheFloatingPlayerHidesTheLatestAudioRecordOnly() throws Exception {
        CourseRecord record = new CourseRecord();
        record.setPlayPos(courseware("C1002", "CW1002A", "audio"), false, 1000);
        // The short sleeps give the three records distinct times, so which audio record is the
        // latest is fixed.
        Thread.sleep(5);
        record.setPlayPos(courseware("C1002", "CW1002B", "audio"), false, 2000);
        Thread.sleep(5);
        record.setPlayPos(courseware("C1001", "CW1001A", "video"), false, 3000);

        // CW1002B is the newest audio record; the newer video record is not audio, so it stays
        // visible.
        record.hideFirstAudioRecord();

        List<CourseRecordItem> rows = DatabaseHelper.getInstance(ZNApplication.getZNContext())
                .getDao(CourseRecordItem.class).queryForEq("umid", "U1001");
        // Hiding keeps the row, so all three records remain for the user.
        assertEquals(3, rows.size());
        for (CourseRecordItem row : rows) {
            if ("CW1002B".equals(row.coursewareId)) {
                assertTrue(row.hidden);
            } else {
                assertFalse(row.coursewareId, row.hidden);
            }
        }
        // playing it again brings the record back
        record.setPlayPos(courseware("C1002", "CW1002B", "audio"), false, 2500);
        com.j256.ormlite.dao.Dao<CourseRecordItem, String> dao = DatabaseHelper.getInstance(ZNApplication.getZNContext())
                .getDao(CourseRecordItem.class);
        // A record's id joins the user, course and courseware ids with underscores.
        CourseRecordItem again = dao.queryForId("U1001_C1002_CW1002B");
        assertFalse(again.hidden);
    }
}
