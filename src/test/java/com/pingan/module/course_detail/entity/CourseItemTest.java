/*
 * Checks the CourseItem rules, both on courses fetched from StandInServer and parsed with Gson and
 * on items built by hand. The course helper reads the whole response body for one course id and
 * hands it to Gson, so each assertion sees the item exactly as the server's fields fill it.
 */
package com.pingan.module.course_detail.entity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseItemTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /** The course as the detail call of the stand-in gives it, filled by Gson. */
    private static CourseItem course(String path, String courseId) throws Exception {
        // ADDRESS already ends with a slash, so the leading slash of the path is dropped.
        InputStream in = new URL(StandInServer.ADDRESS + path.substring(1) + "?courseId=" + courseId + "&umId=U-c20").openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // Copies the body in 4096-byte chunks until read reports the end with -1; the collected
        // bytes are then decoded as UTF-8.
        for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
        return new Gson().fromJson(out.toString("UTF-8"), CourseItem.class);
    }

    @Test
    public void c20_courseItemRulesOnTheStandInCourses() throws Exception {
        CourseItem video = course("/learn/app/clientapi/course/queryCourseDetail.do", "C1001");
        CourseItem web = course("/learn/app/clientapi/course/queryCourseDetail.do", "C1003");
        CourseItem ebook = course("/learn/app/clientapi/course/queryCourseDetail.do", "C1004");
        CourseItem book = course("/learn/app/clientapi/course/queryCourseDetail.do", "C1005");
        CourseItem store = course("/learn/app/clientapi/course/queryStoreCourseDetail.do", "C1006");

        assertTrue(video.isBought());
        assertFalse(store.isBought());
        assertEquals("1", video.getCanDownload());
        assertEquals("0", web.getCanDownload());   // a web courseware
        assertEquals("0", ebook.getCanDownload()); // a book course
        assertEquals("0", store.getCanDownload()); // flag unset
        assertTrue(book.isBookCourse());
        assertFalse(ebook.isBookCourse());
        assertTrue(ebook.isExistBook());
        // Course kinds 1, 2 and 3 come from the store, video and web courses respectively.
        assertEquals(1, store.getCourseKind());
        assertEquals(2, video.getCourseKind());
        assertEquals(3, web.getCourseKind());
        assertEquals("视频", video.getCourseFlag());
        assertEquals("电子书", ebook.getCourseFlag());
        assertEquals("纸书", book.getCourseFlag());
        // Positions outside the list are clamped: 5 gives the last of C1001's two coursewares, and
        // -1 gives the first.
        assertEquals("CW1001B", video.getCourseWareByPosition(5).getCoursewareId());
        assertEquals("CW1001A", video.getCourseWareByPosition(-1).getCoursewareId());
    }

    @Test
    public void stateNameAndExpiryRules() {
        CourseItem item = new CourseItem();
        assertFalse(item.isBought());
        // State 7 counts as bought but not paid; state 2 counts as paid.
        item.setState("7");
        assertTrue(item.isBought());
        assertFalse(item.isPay());
        item.setState("2");
        assertTrue(item.isPay());
        // A new item has no courseware list, so position 0 gives null rather than being clamped.
        assertNull(item.getCourseWareByPosition(0));

        item.setCourseName("高效<em>沟通</em>");
        // The em highlight tags are stripped from the name, while the text between them is kept.
        assertEquals("高效沟通", item.getCleanCourseName());

        item.setExpirationDate("2026-12-31 08:00:00");
        item.transformExpirationTimestamp();
        assertEquals(1798675200000L, item.getExpirationTimestamp());
        item.setExpirationDate("");
        item.transformExpirationTimestamp();
        // An empty date leaves the earlier timestamp in place instead of clearing it.
        assertEquals(1798675200000L, item.getExpirationTimestamp());
    }
}
