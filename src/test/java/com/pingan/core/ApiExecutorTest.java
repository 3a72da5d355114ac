/*
 * Checks how ZNApiExecutor delivers an AddCourseToStudyList call to a ZNApiSubscriber, with
 * StandInServer answering HTTP and a logged-in user set before each test. The recorder subscriber
 * writes one line per callback into events and tags onNext with the thread it ran on.
 * CoreTestSupport.idleUntil pumps the main looper until the expected number of lines has appeared,
 * so each assertion compares the full event sequence.
 */
package com.pingan.core;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.pingan.base.module.http.api.course.AddCourseToStudyList;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.jar.utils.common.LoginBusiness;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiExecutorTest {

    /**
     * Shared by every subscriber that recorder creates within one test, and read only after
     * idleUntil has seen the wanted size.
     */
    private final List<String> events = new ArrayList<>();

    /** A page with an RxLifecycle, as the app's activities have. */
    public static class Page extends RxFragmentActivity {
    }

    @Before
    public void setUp() {
        StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-2", "李四", "E2", "", false));
    }

    private ZNApiSubscriber<GenericResp<AddCourseToStudyList.Entity>> recorder() {
        return new ZNApiSubscriber<GenericResp<AddCourseToStudyList.Entity>>() {
            @Override
            public void onNext(GenericResp<AddCourseToStudyList.Entity> resp) {
                // Each onNext line gives "main" or "other", then the packet's isSuccess, the
                // body's IsSuccess and the message; an empty message leaves a trailing space, as
                // in "main true true ".
                events.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ")
                        + resp.isSuccess() + " " + resp.getBody().isIsSuccess() + " " + resp.getMessage());
            }

            @Override
            public void onError(Throwable e) {
                events.add("error " + e);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        };
    }

    @Test
    public void resultsArriveOnTheMainThreadWithTheServersAnswer() throws Exception {
        ZNApiExecutor.execute(new AddCourseToStudyList("C9").build(), recorder(), null);
        CoreTestSupport.idleUntil(() -> events.size() == 2);
        // Course C9 is added a second time, so the second answer is expected to carry a false body
        // flag and the server's message, where the first had true and an empty message.
        ZNApiExecutor.globalExecute(new AddCourseToStudyList("C9").build(), recorder());
        CoreTestSupport.idleUntil(() -> events.size() == 4);
        assertEquals("[main true true , complete, main true false 已在学习计划中, complete]", events.toString());
    }

    @Test
    public void aDestroyedOwnerGetsNoResult() throws Exception {
        ActivityController<Page> page = Robolectric.buildActivity(Page.class).setup();
        // Passing the Page ties the call to that page's lifecycle, whereas the first test passes
        // null as the owner.
        ZNApiExecutor.execute(new AddCourseToStudyList("C10").build(), recorder(), page.get());
        page.pause().stop().destroy();
        // the lifecycle ends the stream: it completes and no answer follows
        CoreTestSupport.idleUntil(() -> !events.isEmpty());
        assertEquals("[complete]", events.toString());
    }
}
