/*
 * Robolectric tests of CourseStatisticsUtil. It times playback of a courseware, saves each span as
 * a CourseStatisticsItem row tagged with the user, posts spans to courseLearnTime.do and deletes
 * the rows the server accepts. setUp resets the DatabaseHelper singleton and logs in as U1001
 * before taking the DAO, so rows come from that user's database. The tests let real time pass
 * while idling the main looper, count upload calls in the server log, and read learned durations
 * through ClassItemDao.
 */
package com.pingan.module.course_detail.utils;

import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.pingan.base.ZNApplication;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.ClassItemDao;
import com.pingan.module.course_detail.entity.CourseInfoReceivePacket;
import com.pingan.module.course_detail.entity.CourseStatisticsItem;
import com.pingan.module.course_detail.http.GetCourseUrl;
import com.pingan.module.course_detail.other.http.HttpController;
import com.pingan.module.course_detail.other.http.HttpModel;
import com.pingan.module.course_detail.support.DatabaseHelper;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseStatisticsUtilTest {

    /**
     * DAO for saved spans. Tests filter it by the umid column to separate users.
     */
    private Dao<CourseStatisticsItem, ?> dao;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        DatabaseHelper.destroyDBHelper();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID", "U1001", "张三", "E1", "", false));
        dao = DatabaseHelper.getInstance(ZNApplication.getZNContext()).getDao(CourseStatisticsItem.class);
    }

    @After
    public void tearDown() {
        DatabaseHelper.destroyDBHelper();
    }

    private static Map<String, String> courseware(String courseId, String coursewareId) {
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("coursewareId", coursewareId);
        return map;
    }

    /** Lets time pass while the main looper runs (replies of earlier requests arrive). */
    private static void learnFor(long ms) throws InterruptedException {
        // A wall-clock loop that idles the main looper every 20 ms until ms has passed. Both the
        // utility's timers and HTTP replies posted to the main looper get to run.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private int learnTimeCalls() {
        int n = 0;
        synchronized (server.log) {
            for (String line : server.log) {
                // Matched by path suffix only, so any host in front of it counts.
                if (line.endsWith("/courseLearnTime.do")) n++;
            }
        }
        return n;
    }

    @Test
    public void c16_spansAreSavedPerUserUploadedAndDeletedOnSuccess() throws Exception {
        ClassItem cw = new ClassItem();
        cw.setCourseId("C1002");
        cw.setCoursewareId("CW1002A");
        new ClassItemDao().updateClassItem(cw);
        // A row for the same courseware but another user. Uploading U1001's spans must leave it in
        // place.
        CourseStatisticsItem other = new CourseStatisticsItem();
        other.setId("other");
        other.setCourseId("C1002");
        other.setCoursewareId("CW1002A");
        other.setTotalTime(5000);
        other.setUmid("U1002");
        dao.createOrUpdate(other);
        int calls = learnTimeCalls();

        CourseStatisticsUtil statistics = CourseStatisticsUtil.getInstance();
        // With 300 as the last argument the timer saves a span within the 1500 ms below. The other
        // tests pass 60000 and save through pause or end instead.
        statistics.startStatistics(courseware("C1002", "CW1002A"), (ZNMediaPlayer) null, 300);
        learnFor(1500);
        assertEquals("the timer saves the span", 1, dao.queryForEq("umid", "U1001").size());
        statistics.pause("CW1002A");
        assertEquals(1, dao.queryForEq("umid", "U1001").size());
        long span = dao.queryForEq("umid", "U1001").get(0).getTotalTime();
        // Time was counted throughout learnFor(1500), so the saved span is at least 1500 ms.
        assertTrue(span >= 1500);

        // An accepted upload deletes the row, so an empty result shows the server took the span.
        Await.until(() -> dao.queryForEq("umid", "U1001").isEmpty());
        assertEquals(calls + 2, learnTimeCalls()); // the start notice and the span
        assertEquals(1, dao.queryForEq("umid", "U1002").size());
        Await.until(() -> Long.parseLong(new ClassItemDao().getClassItemFromDBbyclassId("CW1002A").getLearnedDuration()) >= 1000 + span);
        statistics.endStatistics("CW1002A");

        // the stand-in keeps learned time per user: another user's course detail holds none of it
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID", "U" + System.nanoTime(), "李四", "E2", "", false));
        List<BaseReceivePacket> named = new ArrayList<>();
        HttpController.HttpListener listener = named::add;
        HttpController.getInstance().addHttpListener(listener);
        HttpController.getInstance().HttpRequest(6, 0, "C1002", "", null, null, null, null, null, null); // names the user
        // The test waits until the listener has received a reply before the course-detail request
        // below is made.
        Await.until(() -> !named.isEmpty());
        HttpController.getInstance().removeHttpListener(listener);
        HttpRequestParam param = new HttpRequestParam();
        param.setUrl(HttpModel.getServerHost() + GetCourseUrl.getCourseDetailUrl(false));
        param.addBodyParameter("courseId", "C1002");
        CourseInfoReceivePacket detail = (CourseInfoReceivePacket) new HttpRequest(null, param, CourseInfoReceivePacket.class)
                .httpRequestGet(param).getBaseReceivePacket();
        // Learned time is kept per user, so the new user's detail shows "0" for this courseware.
        assertEquals("0", detail.getCourseFileArr().get(0).getLearnedDuration());
    }

    @Test
    public void c16_anUploadedRowAddsToItsOwnCoursewareNotThePlayingOne() throws Exception {
        for (String id : new String[]{"CW1002A", "CW1002B"}) {
            ClassItem cw = new ClassItem();
            cw.setCourseId("C1002");
            cw.setCoursewareId(id);
            new ClassItemDao().updateClassItem(cw);
        }
        // A stored span of 7000 ms for CW1002B is uploaded while CW1002A is the one playing.
        CourseStatisticsItem stored = new CourseStatisticsItem();
        stored.setId("storedB");
        stored.setCourseId("C1002");
        stored.setCoursewareId("CW1002B");
        stored.setTotalTime(7000);
        stored.setUmid("U1001");
        dao.createOrUpdate(stored);

        CourseStatisticsUtil statistics = CourseStatisticsUtil.getInstance();
        statistics.startStatistics(courseware("C1002", "CW1002A"), (ZNMediaPlayer) null, 60000);
        learnFor(300);
        statistics.pause("CW1002A");
        Await.until(() -> dao.queryForEq("umid", "U1001").isEmpty());
        learnFor(100);
        // The 7000 ms goes to CW1002B, and CW1002A stays below it because it gained only its own
        // short span.
        assertEquals("7000", new ClassItemDao().getClassItemFromDBbyclassId("CW1002B").getLearnedDuration());
        assertTrue(Long.parseLong(new ClassItemDao().getClassItemFromDBbyclassId("CW1002A").getLearnedDuration()) < 7000);
        statistics.endStatistics("CW1002A");
    }

    @Test
    public void aSpanTheServerRefusesStaysForTheNextUpload() throws Exception {
        CourseStatisticsUtil statistics = CourseStatisticsUtil.getInstance();
        // The server refuses CW-GONE, so every upload for it fails.
        statistics.startStatistics(courseware("C1002", "CW-GONE"), (ZNMediaPlayer) null, 60000);
        learnFor(300);
        int calls = learnTimeCalls();
        statistics.pause("CW-GONE");
        Await.until(() -> learnTimeCalls() > calls);
        learnFor(300);
        // The refused span is kept for the next upload.
        assertEquals(1, dao.queryForEq("umid", "U1001").size());

        statistics.resume("CW-GONE");
        learnFor(100);
        statistics.endStatistics("CW-GONE");
        // The wait needs at least three calls past the first count before both refused rows are
        // counted.
        Await.until(() -> learnTimeCalls() > calls + 2);
        learnFor(300);
        assertEquals(2, dao.queryForEq("umid", "U1001").size());
    }
}
