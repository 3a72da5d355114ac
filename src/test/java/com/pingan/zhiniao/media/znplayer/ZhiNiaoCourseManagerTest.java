/*
 * Robolectric tests of ZhiNiaoCourseManager's user session and of learning records kept by
 * ZNCourseHelper. Records not yet accepted are stored in SharedPreferences named zn_course_learn_
 * plus the user id. Each value ends in _ and a count that rises with every failed upload, from _1
 * to _5, after which the record is dropped. The tests watch those values, the server-side
 * learnTime map in PlayerRoutes, and the helper's error and duration listeners. setUp initialises
 * the shared manager singleton with init(app, 1) before each test.
 */
package com.pingan.zhiniao.media.znplayer;

import static com.pingan.zhiniao.media.znplayer.PlayerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.course.ZNCourseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.PlayerRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZhiNiaoCourseManagerTest {
    private Application app;
    private ZhiNiaoCourseManager manager;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        manager = ZhiNiaoCourseManager.getInsatance();
        manager.init(app, 1);
    }

    @Test
    public void p1_sessionSetsUserServesWordDraftAndClears() throws Exception {
        // The same word-draft URL is fetched while the user is set and again after clearnUser, and
        // the server answers 403 the second time.
        manager.setUser("u1", "s1", "学员一", "");
        assertTrue(manager.isSdk());
        assertEquals("u1", manager.getMediaConfig().getUserId());
        assertNotNull(manager.getZNCourseHelper());
        assertTrue(PlayerTestSupport.get(manager.getWordDraftUrl("apple")).contains("苹果"));

        manager.clearnUser();
        assertNull(manager.getZNCourseHelper());
        assertEquals("HTTP 403", PlayerTestSupport.get(manager.getWordDraftUrl("apple")));

        // After release the config is gone, and a fresh init creates a course helper again.
        manager.release();
        assertNull(manager.getMediaConfig());
        manager.init(app, 0);
        assertNotNull(manager.getZNCourseHelper());
    }

    private ZNCourse course(String courseId, String coursewareId) {
        ZNCourse course = new ZNCourse();
        course.setCourseId(courseId);
        course.setCoursewareId(coursewareId);
        return course;
    }

    @Test
    public void p2_learningTimeKeptOfflineUntilAcceptedThenReplayed() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        // The session id "expired" makes uploads fail, so records stay stored and the error
        // listener receives 0.
        manager.setUser("u2", "expired", "学员二", "");
        ZNCourseHelper helper = manager.getZNCourseHelper();
        helper.setOnLearningErrorListener(errors::add);
        helper.setCourse(course("c2", "w3"));
        helper.startLearn();
        final SharedPreferences prefs = app.getSharedPreferences("zn_course_learn_u2", 0);
        // Waits for a stored record at one try together with a reported error.
        await(() -> !prefs.getAll().isEmpty() && allEndWith(prefs, "_1") && !errors.isEmpty());
        // five minutes of play close a segment, which is kept and tried at once
        helper.addLearnSecond(300000);
        // The 300000 ms segment is stored with its length first and is still at one try.
        await(() -> prefs.getAll().values().stream().anyMatch(v -> String.valueOf(v).startsWith("300000_"))
                && allEndWith(prefs, "_1"));
        assertEquals(Integer.valueOf(0), errors.get(0));
        // This is null if the server holds no time for u2/w3 yet, and it then counts as 0 below.
        Long before = PlayerRoutes.learnTime.get("u2/w3");

        // A valid session replays the stored records, and the preference file empties once the
        // server accepts them.
        manager.setUser("u2", "s2", "学员二", "");
        await(() -> prefs.getAll().isEmpty());
        // The time added is the server total after replay minus the total before it, for example
        // 300000 - 0 when nothing was held.
        long added = PlayerRoutes.learnTime.get("u2/w3") - (before == null ? 0 : before);
        assertTrue("uploaded " + added, added >= 300000);
    }

    @Test
    public void recordDroppedAfterFiveFailedRetries() throws Exception {
        manager.setUser("u2", "expired", "学员二", "");
        ZNCourseHelper helper = manager.getZNCourseHelper();
        helper.setCourse(course("c2", "w3"));
        helper.startLearn();
        final SharedPreferences prefs = app.getSharedPreferences("zn_course_learn_u2", 0);
        await(() -> !prefs.getAll().isEmpty() && allEndWith(prefs, "_1"));
        // Each retry with the expired session fails and raises the suffix, from _2 to _5. The
        // sixth attempt below drops the record.
        for (int count = 2; count <= 5; count++) {
            helper.upAllMissLearn();
            final String suffix = "_" + count;
            await(() -> allEndWith(prefs, suffix));
        }
        helper.upAllMissLearn();
        await(() -> prefs.getAll().isEmpty());
    }

    @Test
    public void segmentsOfOneSecondOrLessAreNotSaved() throws Exception {
        manager.setUser("u1", "s1", "学员一", "");
        ZNCourseHelper helper = manager.getZNCourseHelper();
        helper.setCourse(course("c1", "w9"));
        helper.resumeLearn();
        // This 1000 ms segment ends before the listener is set. The single stored record checked
        // at the end shows it was not saved.
        helper.addLearnSecond(1000);
        helper.endLearn();
        helper.addLearnSecond(2000);
        final List<Long> saved = new ArrayList<>();
        helper.setOnLearningDurationListener(saved::add);
        helper.endLearn();
        assertEquals(1, saved.size());
        assertEquals(Long.valueOf(2000), saved.get(0));
        // courseware w9 is unknown to the server: the record stays for a retry
        final SharedPreferences prefs = app.getSharedPreferences("zn_course_learn_u1", 0);
        // Only the 2000 ms record is stored, at one try.
        await(() -> allEndWith(prefs, "_1") && prefs.getAll().size() == 1);
    }

    /**
     * An empty file also returns true, so callers pair this with a non-empty check where needed.
     */
    private static boolean allEndWith(SharedPreferences prefs, String suffix) {
        for (Object value : prefs.getAll().values()) {
            if (!String.valueOf(value).endsWith(suffix)) return false;
        }
        return true;
    }
}
