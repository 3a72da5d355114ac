/*
 * Runs HttpRequest directly against StandInServer's study list path and checks how response codes
 * become onHttpFinish or onHttpError calls, toasts, and side effects such as logout. run wraps a
 * listener that writes one line per callback into events. It then waits with
 * CoreTestSupport.idleUntil until a new line appears, so the tests read each call's result at the
 * next index. httpErrorCodesToastTheirTexts checks HttpError's code-to-text mapping on its own.
 */
package com.pingan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pingan.base.ZNApplication;
import com.pingan.base.module.http.api.course.AddCourseToStudyList;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.BaseJson;
import com.pingan.jar.utils.http.HttpError;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.Response;
import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
    }

    /**
     * Session values come from LoginBusiness, and sid is the first body parameter, which is what
     * lets the logout test drop it with remove(0); courseId is added URL-encoded, so the space in
     * "C 1" is escaped.
     */
    private HttpRequestParam param(int method, String courseId) {
        HttpRequestParam p = new HttpRequestParam();
        p.setUrl(PAConfig_ZhiNiao.getConfig("SERVER_HOST") + AddCourseToStudyList.PATH);
        p.setMethod(method);
        p.addBodyParameter("sid", LoginBusiness.getInstance().getSid());
        p.addBodyParameter("umId", LoginBusiness.getInstance().getUmid());
        p.addURLEncoderBodyParameter("courseId", courseId);
        return p;
    }

    private void run(HttpRequestParam p) throws Exception {
        // The count taken before the request makes the wait end on this call's own callback rather
        // than an earlier one.
        final int before = events.size();
        new HttpRequest(new BaseHttpController.HttpListener() {
            @Override
            public void onHttpFinish(BaseReceivePacket packet) {
                events.add("finish code=" + packet.getCode() + " result=" + packet.getResult());
            }

            @Override
            public void onHttpError(int type, Response response) {
                events.add("error " + type);
            }
        }, p, new BaseJson()).run();
        CoreTestSupport.idleUntil(() -> events.size() > before);
    }

    @Test
    public void b13_getAndPostReachTheStandInAndCodesDecideTheCallback() throws Exception {
        // Method 0 with the new course "C 1" is expected to finish with code 0 and a successful
        // body.
        run(param(0, "C 1"));
        assertTrue(events.get(0), events.get(0).startsWith("finish code=0"));
        assertTrue(events.get(0).contains("\"isSuccess\":true"));
        // POST form: the server now has the course, so a second add is refused in the body
        run(param(1, "C 1"));
        assertTrue(events.get(1), events.get(1).contains("\"isSuccess\":false"));
        // a message-bearing code shows the server's message as a long toast
        run(param(0, ""));
        assertEquals("error 41766", events.get(2));
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
        // a non-numeric code under GET is error 3
        run(param(0, "C-REMOVED"));
        assertEquals("error 3", events.get(3));
    }

    @Test
    public void kickedCodeLogsTheUserOutAndClosesPages() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The new page must be registered in ZNApplication.activities for the logout to be able to
        // finish it.
        assertTrue(ZNApplication.activities.contains(page));
        HttpRequestParam p = param(0, "C1");
        p.getBodyParams().remove(0); // no sid: the server answers -4
        run(p);
        assertEquals("error -4", events.get(0));
        // After code -4 the session id is expected to be an empty string and the page just set up
        // to be finishing.
        assertEquals("", LoginBusiness.getInstance().getSid());
        assertTrue(page.isFinishing());
    }

    @Test
    public void httpErrorCodesToastTheirTexts() {
        HttpError error = HttpError.getInstance();
        // Each pair holds a code and the toast expected when onErrorCode gets that code with the
        // fallback message; codes -100 and 41767 are expected to show the fallback itself.
        String[][] cases = {{"1", "网络异常，请检查网络设置"}, {"-101", "网络异常，请检查网络设置"},
                {"-102", "数据解析出错，请稍后重试"}, {"8", "网络请求超时，请稍后重试"}, {"-1000", "订单异常，请稍后重试"},
                {"-100", "服务繁忙"}, {"41767", "服务繁忙"}};
        for (String[] c : cases) {
            error.onErrorCode(Integer.parseInt(c[0]), "服务繁忙");
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // getErrorString is a separate mapping: for -100 it returns a text different from the
        // toast that code produced above.
        assertEquals("网络请求超时", error.getErrorString(-100));
        assertEquals("其他设备登录", error.getErrorString(-4));
        assertEquals("网络请求失败", error.getErrorString(3));
    }

    @Test
    public void b13_unreachableServerIsNetworkErrorWithToastAndErrLog() throws Exception {
        HttpRequestParam p = new HttpRequestParam();
        // Nothing answers on port 1 of localhost, which the test expects to be reported as error
        // type 1.
        p.setUrl("http://127.0.0.1:1/nothing");
        run(p);
        assertEquals("error 1", events.get(0));
        assertEquals("网络异常，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The first ErrLog entry must join code, message and url in exactly this format.
        assertEquals("error code=1 msg=网络请求失败 url=http://127.0.0.1:1/nothing", ShadowLog.getLogsForTag("ErrLog").get(0).msg);
    }
}
