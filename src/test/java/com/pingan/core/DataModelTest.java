/*
 * Drives DataModel through DBController.getInstance().load. The cache side is the db list, and the
 * HTTP side is StandInServer's study list path. Model's onGetDB and onSaveDB record the name of
 * the thread they ran on and read or append to db. callBack turns each success or error into an
 * events line, so a test reads from events the order of cache read, save and delivery. The tests
 * expect the DB hooks to run on a thread named DBController.
 */
package com.pingan.core;

import static org.junit.Assert.assertEquals;

import com.pingan.base.module.http.api.course.AddCourseToStudyList;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.base.DBController;
import com.pingan.jar.base.DataModel;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseJson;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.Response;
import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

    /**
     * Written from the DBController thread as well as the main thread, hence the synchronized
     * wrapper.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> db = new ArrayList<>();

    /** A model whose DB is a list; the HTTP side is the stand-in's study list path. */
    private class Model extends DataModel<String, BaseReceivePacket> {
        /**
         * Takes the load type explicitly; the other constructor gives the tag "tag" instead and
         * leaves the load type to DataModel.
         */
        Model(HttpRequestParam p, int loadType) {
            super(p, null, callBack(), loadType, new BaseJson());
        }

        Model(HttpRequestParam p) {
            super(p, null, callBack(), "tag", new BaseJson());
        }

        @Override
        protected List<String> onGetDB(Map<String, Object> dbParam) {
            events.add("query on " + Thread.currentThread().getName());
            // Returns a copy, so the list handed to onSuccess is not changed by a later onSaveDB
            // appending to db.
            return new ArrayList<>(db);
        }

        @Override
        protected void onSaveDB(BaseReceivePacket model, Map<String, Object> dbParam) {
            events.add("save on " + Thread.currentThread().getName());
            // Stores the packet's code, so a successful answer with code 0 leaves db as "[cached,
            // 0]".
            db.add(model.getCode());
        }
    }

    private DBController.CallBack<String, BaseReceivePacket> callBack() {
        return new DBController.CallBack<String, BaseReceivePacket>() {
            @Override
            public void onSuccess(List<String> dbList, BaseReceivePacket http, Object tag) {
                // A non-null dbList marks a cache delivery; otherwise the line carries the HTTP
                // packet's code.
                events.add(dbList != null ? "db " + dbList : "http code=" + http.getCode());
            }

            @Override
            public void onError(int code, Response response) {
                events.add("error " + code);
            }
        };
    }

    @Before
    public void setUp() {
        StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
    }

    /**
     * Builds a request to host plus the study list path; an empty courseId and "C-REMOVED" lead to
     * the error answers checked in the last test.
     */
    private HttpRequestParam param(String host, String courseId) {
        HttpRequestParam p = new HttpRequestParam();
        p.setUrl(host + AddCourseToStudyList.PATH);
        p.addBodyParameter("sid", "sid-1");
        p.addBodyParameter("umId", "um-1");
        p.addBodyParameter("courseId", courseId);
        return p;
    }

    private void load(DataModel<?, ?> model, int expectedEvents) throws Exception {
        DBController.getInstance().load(model);
        // Uses >= so the wait ends once at least that many lines exist; each test then checks the
        // exact contents.
        CoreTestSupport.idleUntil(() -> events.size() >= expectedEvents);
    }

    @Test
    public void b11_dbFirstDeliversCacheThenSavesAndDeliversHttp() throws Exception {
        db.add("cached");
        // Four lines are expected, in order: cache query, cache delivery, save of the HTTP answer,
        // HTTP delivery.
        load(new Model(param(PAConfig_ZhiNiao.getConfig("SERVER_HOST"), "C1")), 4);
        assertEquals("[query on DBController, db [cached], save on DBController, http code=0]", events.toString());
        assertEquals("[cached, 0]", db.toString());
    }

    @Test
    public void loadTypeGivenToTheShortConstructorIsKept() throws Exception {
        db.add("cached");
        load(new Model(param(PAConfig_ZhiNiao.getConfig("SERVER_HOST"), "C1"), DataModel.DB_PRIORITY), 4);
        assertEquals("db [cached]", events.get(1));
    }

    @Test
    public void httpFirstFallsBackToTheDbOnError() throws Exception {
        db.add("cached");
        // Nothing answers on port 1 here, so the HTTP_PRIORITY model is expected to fall back to
        // the cache and produce only two lines.
        load(new Model(param("http://127.0.0.1:1", "C1"), DataModel.HTTP_PRIORITY), 2);
        assertEquals("[query on DBController, db [cached]]", events.toString());
    }

    @Test
    public void afterDbSuccessOnlyCourseRemovedErrorIsReported() throws Exception {
        db.add("cached");
        // An empty course id makes the server answer with a message code, and after the cache
        // delivery no error line is expected for it.
        load(new Model(param(PAConfig_ZhiNiao.getConfig("SERVER_HOST"), "")), 2);
        // the request has ended once HttpError has shown the server's message
        CoreTestSupport.idleUntil(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[query on DBController, db [cached]]", events.toString());

        events.clear();
        // C-REMOVED is expected to yield error 3 as the third line, after the cache query and
        // delivery.
        load(new Model(param(PAConfig_ZhiNiao.getConfig("SERVER_HOST"), "C-REMOVED")), 3);
        assertEquals("error 3", events.get(2));
    }
}
