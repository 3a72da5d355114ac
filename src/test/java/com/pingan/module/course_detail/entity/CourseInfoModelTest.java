/*
 * Exercises CourseInfoModel, the course-detail load run through DBController, together with the
 * calls that change what the detail later returns. The load helper builds the detail request and
 * starts the model with a callback that records either the parsed packet or the error response. It
 * then waits for one of the two, and each test reads the shared fields afterwards. The database
 * helper is destroyed before and after every test, so stored coursewares do not carry over from
 * one test to the next.
 */
package com.pingan.module.course_detail.entity;

import com.google.gson.Gson;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.jar.base.DBController;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.http.GetCourseUrl;
import com.pingan.module.course_detail.http.RatingAndComment;
import com.pingan.module.course_detail.other.http.HttpModel;
import com.pingan.module.course_detail.other.http.HttpUtilHelper;
import com.pingan.module.course_detail.support.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CourseInfoModelTest {

    /**
     * Written by the load callback and read by the wait and the assertions; load resets both to
     * null before each request.
     */
    CourseInfoReceivePacket packet;
    Response error;

    @Before
    public void setUp() {
        StandInServer.start();
        DatabaseHelper.destroyDBHelper();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID", "U1001", "张三", "E1", "", false));
    }

    @After
    public void tearDown() {
        DatabaseHelper.destroyDBHelper();
    }

    private void load(String courseId, boolean store) throws Exception {
        HttpRequestParam param = new HttpRequestParam();
        // The store flag is passed on to choose the detail URL; the store course C1006 is the only
        // one loaded with it set to true.
        param.setUrl(HttpModel.getServerHost() + GetCourseUrl.getCourseDetailUrl(store));
        param.addBodyParameter("courseId", courseId);
        param.addBodyParameter("courseWareId", "");
        param.addBodyParameter("lv", "0");
        param.setMethod(0);
        Map<String, Object> db = new HashMap<>();
        db.put("courseId", courseId);
        packet = null;
        error = null;
        DBController.getInstance().load(new CourseInfoModel(param, db, new DBController.CallBack<ClassItem, CourseInfoReceivePacket>() {
            @Override
            public void onSuccess(List<ClassItem> dbList, CourseInfoReceivePacket httpModel, Object tag) {
                // A call without an HTTP model is ignored, so the wait keeps going until a server
                // answer or an error arrives.
                if (httpModel != null) packet = httpModel;
            }

            @Override
            public void onError(int code, Response response) {
                error = response;
            }
        }, CourseInfoReceivePacket.class));
        Await.until(() -> packet != null || error != null);
    }

    @Test
    public void theCourseDetailIsLoadedAndItsCoursewaresKeptWithTheirLearnedTime() throws Exception {
        ClassItemDao dao = new ClassItemDao();
        load("C1002", false);
        assertEquals("1", packet.getState());
        assertEquals(2, packet.getCourseFileArr().size());
        assertEquals("audio", packet.getCourseFileArr().get(0).getType());

        ClassItem stored = dao.getClassItemFromDBbyclassId("CW1002A");
        assertNotNull(stored);
        // A learned time written locally must survive a second load of the same course, which the
        // next assertion checks.
        stored.setLearnedDuration("61000");
        dao.updateClassItem(stored);
        load("C1002", false);
        assertEquals("61000", dao.getClassItemFromDBbyclassId("CW1002A").getLearnedDuration());

        load("C1006", true);
        // The store course comes back with state 0, unlike the 1 returned for the ordinary course.
        assertEquals("0", packet.getState());
    }

    @Test
    public void aRatingIsKeptAndTheCourseDetailShowsIt() throws Exception {
        // A score of 6 is refused; 4.5 with a comment is accepted and must then show up in the
        // course detail.
        GenericResp<RatingAndComment.Entity> refused = new RatingAndComment("C1003", "#实用# ", "6", "#实用# ").build().blockingFirst();
        assertFalse(refused.isSuccess());
        GenericResp<RatingAndComment.Entity> rated = new RatingAndComment("C1003", "#实用# 很好", "4.5", "#实用# ").build().blockingFirst();
        assertTrue(rated.isSuccess());

        load("C1003", false);
        CourseItem course = new Gson().fromJson(packet.getResult(), CourseItem.class);
        assertEquals("Y", course.getIsRated());
        assertEquals(4.5, course.getRating(), 0.001);
        // The tag read back matches the last argument given to the accepted rating.
        assertEquals("#实用# ", course.getRateTag());
        assertEquals("4.5", course.getAverageScore());
    }

    /**
     * Set by the EventBus handler below on the main thread; it is reset to null before each
     * report, so a wait cannot pass on an older event.
     */
    LearnTimeResultEvent learnResult;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(LearnTimeResultEvent event) {
        learnResult = event;
    }

    @Test
    public void aCoursewareReportedLearnedIsLearnedInTheCourseDetail() throws Exception {
        // Registered only for this test and unregistered in finally, so the instance stops
        // receiving events once the test ends, even if it fails.
        EventBus.getDefault().register(this);
        try {
            // a user of its own, whom no other test has reported anything for
            LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID", "U" + System.nanoTime(), "李四", "E2", "", false));
            // The static course id is set before reporting, because reportLearningState is given
            // only the courseware id.
            HttpUtilHelper.courseId = "C1001";
            HttpUtilHelper.reportLearningState("CW1001B", true);
            Await.until(() -> learnResult != null);
            assertTrue(learnResult.isResult());
            load("C1001", false);
            assertTrue(packet.getCourseFileArr().get(1).hasLearned());
            // Only the second courseware, CW1001B, was reported, so the first one stays unlearned.
            assertFalse(packet.getCourseFileArr().get(0).hasLearned());

            learnResult = null;
            // A courseware id the server does not know yields a result event that is false.
            HttpUtilHelper.reportLearningState("CW-GONE", false);
            Await.until(() -> learnResult != null);
            assertFalse(learnResult.isResult());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
