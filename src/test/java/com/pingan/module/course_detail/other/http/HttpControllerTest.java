/*
 * Exercises HttpController against StandInServer. Each test logs a user in through LoginBusiness
 * and registers a listener that collects every BaseReceivePacket. It fires requests with
 * HttpRequest and waits with Await.until until replies arrive. It then compares the server's last
 * logged request line with the expected method and path, and checks the packet's code, message and
 * type. The listener is added in setUp and removed in tearDown because HttpController is a shared
 * singleton; a listener left behind would keep collecting replies meant for later tests.
 */
package com.pingan.module.course_detail.other.http;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.entity.AddDiscussReceivePacket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpControllerTest {

    /**
     * Replies land here through the listener; request() clears the list before each call and
     * returns the first packet, so it expects one reply per call.
     */
    private final List<BaseReceivePacket> packets = new ArrayList<>();
    /**
     * Held in a field so the same listener instance that was added can be removed in tearDown.
     */
    private final HttpController.HttpListener listener = packets::add;
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("SID1", "U1001", "张三", "E1", "", false));
        HttpController.getInstance().addHttpListener(listener);
    }

    @After
    public void tearDown() {
        HttpController.getInstance().removeHttpListener(listener);
    }

    private BaseReceivePacket request(int type, int page, String p1, String p2, String callback) throws Exception {
        packets.clear();
        HttpController.getInstance().HttpRequest(type, page, p1, p2, callback, null, null, null, null, null);
        // Blocks until a reply arrives; a request that never answers makes the test fail here.
        Await.until(() -> !packets.isEmpty());
        return packets.get(0);
    }

    private String lastPath() {
        // The log is read under its own lock because the server appends to it from its own thread;
        // the last entry is the most recent request, as "METHOD path".
        synchronized (server.log) {
            return server.log.get(server.log.size() - 1);
        }
    }

    @Test
    public void c17_eachRequestTypeReachesTheStandInAndListenersGetCodeAndMessage() throws Exception {
        // Each row holds type, page, first and second parameter, callback and the expected path;
        // REQUEST_TYPE_LATEST_LIST and type 0 reach different paths.
        Object[][] calls = {
                {HttpController.REQUEST_TYPE_LATEST_LIST, 1, null, null, null, "/learn/app/clientapi/course/courselist.do"},
                {0, 1, null, null, null, "/learn/app/clientapi/course/favoritelist.do"},
                {6, 0, "C1001", "CW1001A", null, "/learn/app/clientapi/course/queryCourseDetail.do"},
                {9, 1, "M1", null, null, "/learn/app/clientapi/course/commentLike.do"},
                {10, 1, "C1001", null, null, "/learn/app/clientapi/course/favoritecourse.do"},
                {12, 1, "C1001", null, null, "/learn/app/clientapi/course/commenthead.do"},
                {14, 1, "沟通", null, null, "/learn/app/clientapi/course/queryCourseForSearch.do"},
                {91, 0, "public", null, null, "/learn/app/rank.do"},
                {96, 0, "C1001", null, null, "/learn/app/clientapi/course/uploadCourseLearnStatus.do"},
                {1124, 1, "M1", null, null, HttpController.MORE_SUBCOMMENT_URL},
                {40, 0, null, null, null, "/learn/app/loginOut.do"},
        };
        for (Object[] c : calls) {
            BaseReceivePacket packet = request((Integer) c[0], (Integer) c[1], (String) c[2], (String) c[3], (String) c[4]);
            assertEquals("GET " + c[5], lastPath());
            assertEquals("0", packet.getCode());
            // The reply carries the request type back, so listeners receiving many replies can
            // tell which request each answers.
            assertEquals(((Integer) c[0]).intValue(), packet.getReceivePacketType());
        }
        // a successful reply reaches the listeners with its data
        assertEquals("C1001", new JSONObject(request(6, 0, "C1001", "CW1001A", null).getResult()).getString("courseId"));
        // This call returns its packet directly rather than through the listeners, and it goes out
        // as a POST.
        AddDiscussReceivePacket discuss = HttpController.getInstance().HttpRequestforSubmitDiscuss("1", "学习心得", "沟通课很实用", "", "沟通");
        assertEquals("0", discuss.getCode());
        assertEquals("POST /learn/app/clientapi/discuss/addDiscuss.do", lastPath());
    }

    @Test
    public void c17_aPathTheStandInDoesNotServeIsNotFoundAndALogoutNamingNoUserIsRefused() throws Exception {
        BaseReceivePacket gold = request(66, 1, "A1", null, null);
        assertEquals("GET /learn/app/clientapi/home/getGold.do", lastPath());
        // The server does not serve this path, and the controller reports that failure with
        // CODE_ERR_NO_NETWORK as the packet's code string.
        assertEquals(String.valueOf(HttpController.CODE_ERR_NO_NETWORK), gold.getCode());
        // the session check (952) carries the password, so it goes in a POST body
        request(952, 0, "secret", "U1001", null);
        assertEquals("POST /learn-login/sidIsEffective.do", lastPath());
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("", "", "", "", "", false));
        // With an empty login item, logout is refused with code "-1".
        assertEquals("-1", request(40, 0, null, null, null).getCode());
    }

    @Test
    public void twoPagesAskedTogetherBothReachTheListeners() throws Exception {
        // Cleared by hand because request() waits for only one reply and two are expected here.
        packets.clear();
        HttpController.getInstance().HttpRequest(0, 1, null, null, null, null, null, null, null, null);
        HttpController.getInstance().HttpRequest(0, 2, null, null, null, null, null, null, null, null);
        // Both pages must reach the listeners; the order in which they arrive is not checked
        // beyond both codes being "0".
        Await.until(() -> packets.size() == 2);
        assertEquals("0", packets.get(0).getCode());
        assertEquals("0", packets.get(1).getCode());
    }

    @Test
    public void aRefusedRequestReachesTheListenersAndShowsTheServerErrorToast() throws Exception {
        BaseReceivePacket packet = request(10, 1, "C9999", null, null);
        assertEquals("-1", packet.getCode());
        assertEquals("课程不存在", packet.getMessage());
        // The toast text differs from the packet's message and shows up asynchronously, hence the
        // wait before reading it.
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
