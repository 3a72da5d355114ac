/*
 * Shared by the screen tests in this package. They call login before building screens that send
 * requests, and idleUntil after starting work whose callbacks are posted to the main looper.
 */
package com.pingan.module.course_detail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pingan.jar.utils.common.LoginBusiness;

import java.util.concurrent.Callable;

/** Waits for background work (HTTP) while letting the main looper run; signs a user in. */
final class ScreensTestSupport {
    private ScreensTestSupport() {
    }

    /**
     * Each round runs pending main-looper tasks and then checks done. It sleeps 20 ms between
     * rounds so background threads can progress. It fails after 15 s, and an exception thrown by
     * done ends the wait.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static void login() {
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
    }
}
