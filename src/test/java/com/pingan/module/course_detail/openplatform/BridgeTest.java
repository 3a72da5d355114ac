/*
 * Opens the learning site the way the app does: init and loadZN run on a plain host activity, and
 * the DetailHWActivity that loadZN started is then built from its intent. BridgePage plays the
 * page against the server. Tests send bridge calls by function name with JSON arguments, then
 * assert on the parsed replies: state, errCode, errMsg and responseData fields. They also check
 * side effects such as started intents, reloads, title text, callbacks loaded into the page and
 * the activity finishing. Each test gets a new activity, and tearDown clears the SDK callback and
 * destroys the activity. s7 also compares the answered functions with the global task registry's
 * keys.
 */
package com.pingan.module.course_detail.openplatform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pingan.base.activity.DetailActivity;
import com.pingan.base.activity.DetailHWActivity;
import com.pingan.base.util.Global;
import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.encrypt.MD5;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.ZNSDKManager;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.openplatform.common.ZNCommonTaskReference;
import com.pingan.module.course_detail.openplatform.common.ZNConstants;
import com.pingan.module.course_detail.openplatform.view.activity.ZNFragment;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.skateboard.zxinglib.CaptureActivity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The learning site as the app opens it (ZNSDKManager.loadZN: ZNFragment in DetailHWActivity), its
 * page played by BridgePage against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The page URL the activity loads. s7 also appends it as the last part of the signed string.
     */
    private static final String PAGE = StandInServer.ADDRESS + "h5/index.html?from=app";
    /**
     * Corp id whose secret the server's "bridge" seed holds. Calls naming any other corp
     * ("nobody") get errCode 40013.
     */
    private static final String CORP = "zn_demo_corp";

    private ActivityController<DetailHWActivity> controller;
    private DetailHWActivity activity;
    private BridgePage page;

    @Before
    public void setUp() {
        StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZNSDKManager.getInstance().init(host, "prd");
        ZNSDKManager.getInstance().loadZN(host, PAGE);
        // Robolectric only records the start, so the activity is built from this intent and taken
        // through its setup lifecycle.
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(DetailHWActivity.class, intent).setup();
        activity = controller.get();
        // Taken from the decor view, so it finds the WebView wherever the fragment placed it.
        page = BridgePage.find(activity.getWindow().getDecorView());
    }

    @After
    public void tearDown() {
        ZNSDKManager.getInstance().setCallBack(null);
        controller.pause().stop().destroy();
    }

    /**
     * Builds a flat object from alternating keys and values, all stored as strings. For example,
     * json("a", "1", "b", "2") gives {"a":"1","b":"2"}, and json() gives {}. An odd number of
     * arguments throws ArrayIndexOutOfBoundsException.
     */
    private static JsonObject json(String... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    @Test
    public void s6_engineMakesBridgeWebViewsThatRunTheScriptOnEachPage() {
        ZNOpenPlatformEngine engine = ZNOpenPlatformEngine.getInstance();
        String localJS = engine.getLocalJS();
        assertTrue(localJS.startsWith("javascript:"));
        assertTrue(localJS.contains("WebViewJavascriptBridge._handleMessageFromNative"));
        // Before the page finishes loading, the last URL is still the page itself.
        assertEquals(PAGE, page.shadow().getLastLoadedUrl());
        // Calls onPageFinished by hand; the client then loads the bridge script into the page.
        page.shadow().getWebViewClient().onPageFinished(page.systemWebView(), PAGE);
        assertEquals(localJS, page.shadow().getLastLoadedUrl());

        IZNWebView other = engine.createZNWebView(activity);
        // Registering a null adapter leaves the lookup empty.
        engine.registerShareAdapter(other, null);
        assertNull(engine.getShareAdapter(other));
        engine.destroyZNWebView(other);
        assertTrue(shadowOf((android.webkit.WebView) other.getWebView().getView()).wasDestroyCalled());
    }

    @Test
    public void s7_everyRegisteredFunctionAnswersThePage() throws Exception {
        // Granted up front so the audio recording and scan calls proceed without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E001", "", false));

        String nonce = "n0nce";
        String time = "1700000000";
        // The signature is the MD5 of secret + nonce + timestamp + page URL, joined with no
        // separator. A forged value fails with "MD5 check failed", as
        // openPlatformServerRefusalsReachThePage shows.
        String secret = StandInServer.seed("bridge").getAsJsonObject("corps").get(CORP).getAsString();
        JsonObject config = json("corpId", CORP, "nonceStr", nonce, "timeStamp", time,
                "signature", MD5.getMD5MessageDigest(secret + nonce + time + PAGE));
        JsonArray apis = new JsonArray();
        apis.add(ZNConstants.Task.SCAN);
        config.add("jsApiList", apis);
        JsonObject trackData = json("eventId", "h5_click", "eventLabel", "banner");
        trackData.add("detailContent", json("position", "1"));
        JsonObject popup = json("url", PAGE, "title", "课程");
        popup.add("shareTypes", apis);
        popup.add("param", json("shareBusiness", "1"));
        JsonObject award = new JsonObject();
        award.add("param", json("id", "a1", "type", "2", "prizeId", "p9"));
        JsonObject info = new JsonObject();
        info.add("info", json("portal", "home"));
        JsonObject course = json("type", "1");
        course.add("param", json("id", "c1", "title", "课程"));

        // Insertion order is call order. The reload, navigation and close calls come last, because
        // the close calls finish the activity and destroy the web view, which the end of the test
        // asserts.
        Map<String, JsonObject> calls = new LinkedHashMap<>();
        calls.put(ZNConstants.Task.SET_NAVIGATION_TITLE, json("title", "学习"));
        calls.put(ZNConstants.Task.SET_NAVIGATION_STYLE, json("backgroundColor", "#FFFFFF", "titleColor", "#333333"));
        calls.put(ZNConstants.Task.ZN_CONFIG, config);
        calls.put(ZNConstants.Task.OPEN_PLATFORM_LOGIN, json("corpId", CORP));
        calls.put(ZNConstants.Task.GET_USER_INFO, json("appId", "zn_demo_app", "appKey", "zn_demo_app_key"));
        // A null argument is sent as an empty message.
        calls.put(ZNConstants.Task.OPEN_V_CONSOLE, null);
        calls.put(ZNConstants.Task.TRACK_DATA, trackData);
        calls.put(ZNConstants.Task.GET_SYSTEM_INFO, null);
        calls.put(ZNConstants.Task.WIFI_STATE, null);
        calls.put(ZNConstants.Task.GET_LOGIN_INFO, null);
        calls.put(ZNConstants.Task.TO_NATIVE, json("functionName", ZNConstants.Task.GET_LOGIN_INFO));
        calls.put(ZNConstants.Task.SHARE, json("type", "4", "url", PAGE, "title", "课程", "content", "好课"));
        calls.put(ZNConstants.Task.SHARE_POPUP, popup);
        calls.put(ZNConstants.Task.BANK_DATA_SHARE, json("title", "数据", "content", "1,2,3"));
        calls.put(ZNConstants.Task.SHOW_AWARD_SHARE_PIC, award);
        calls.put(ZNConstants.Task.SHOW_SHARE, json("type", "1", "url", PAGE, "title", "课程", "isHide", "0"));
        calls.put(ZNConstants.Task.TURN_TO_NATIVE, course);
        calls.put(ZNConstants.Task.AUDIO_START_RECORD, null);
        calls.put(ZNConstants.Task.AUDIO_STOP_RECORD, null);
        calls.put(ZNConstants.Task.znGetDev, null);
        calls.put(ZNConstants.Task.znSendInfo, info);
        calls.put(ZNConstants.Task.znShowCourse, json("courseId", "c1", "title", "课程"));
        calls.put(ZNConstants.Task.OPEN_BROWSER, json("url", PAGE));
        calls.put(ZNConstants.Task.PAGE_RELOAD, null);
        calls.put(ZNConstants.Task.LOAD_URL, json("url", StandInServer.ADDRESS + "h5/next.html"));
        calls.put(ZNConstants.Task.GO_BACK, null);
        calls.put(ZNConstants.Task.GO_FORWARD, null);
        calls.put(ZNConstants.Task.CLOSE_WEB_VIEW, null);
        calls.put(ZNConstants.Task.CLOSE_ALL_WEB_VIEW, null);

        Map<String, JsonObject> replies = new LinkedHashMap<>();
        // Scan is sent outside the loop under the fixed id "scan". Its reply only comes once the
        // scanner activity returns, so the test waits for that result before reading the reply.
        page.send(ZNConstants.Task.SCAN, json("type", "qrCode"), "scan");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        // An OK result carrying "QR-42" under the scanner's data key is what the reply's text
        // field is later checked against.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.KEY_DATA, "QR-42"));
        replies.put(ZNConstants.Task.SCAN, page.awaitReply("scan", 1000));
        for (Map.Entry<String, JsonObject> e : calls.entrySet()) {
            JsonObject reply = page.call(e.getKey(), e.getValue());
            assertNotNull("no reply to " + e.getKey(), reply);
            replies.put(e.getKey(), reply);
        }
        // The answered names plus the back handler must equal the registry's key set exactly. Both
        // sets are compared with nothing missing and nothing extra.
        Set<String> answered = new HashSet<>(replies.keySet());
        answered.add(ZNConstants.Task.SET_NAVIGATION_JS_BACK); // answers on the back key: s8
        assertEquals(ZNCommonTaskReference.sGlobalTaskReference.keySet(), answered);

        for (String name : new String[]{ZNConstants.Task.GO_BACK, ZNConstants.Task.GO_FORWARD, ZNConstants.Task.znShowCourse}) {
            replies.remove(name); // answered either way, by the web view's history and the course
        }
        // Every other reply reports success.
        for (Map.Entry<String, JsonObject> e : replies.entrySet()) {
            assertTrue(e.getKey() + " " + e.getValue(), e.getValue().get("state").getAsBoolean());
        }
        assertEquals("张三", data(replies, ZNConstants.Task.GET_USER_INFO).get("userName").getAsString());
        assertFalse(data(replies, ZNConstants.Task.OPEN_PLATFORM_LOGIN).get("code").getAsString().isEmpty());
        assertEquals("QR-42", data(replies, ZNConstants.Task.SCAN).get("text").getAsString());
        assertEquals("sid-1", data(replies, ZNConstants.Task.TO_NATIVE).get("sid").getAsString());
        // Share type "4" is answered with shareType "SYSTEM".
        assertEquals("SYSTEM", data(replies, ZNConstants.Task.SHARE).get("shareType").getAsString());
        assertEquals(1, data(replies, ZNConstants.Task.SHOW_AWARD_SHARE_PIC).get("state").getAsInt());
        // the award picture reaches the share sheet as a content URI that can be read
        Uri picture = null;
        // Drains all started activities. It keeps the stream URI of the last one that wraps an
        // image/png intent in EXTRA_INTENT, as a chooser does.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
            if (shared != null && "image/png".equals(shared.getType())) picture = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        assertEquals("content", picture.getScheme());
        assertNotNull(activity.getContentResolver().openInputStream(picture));
        assertTrue(data(replies, ZNConstants.Task.AUDIO_STOP_RECORD).get("localFile").getAsString().endsWith(".m4a"));
        assertEquals("android", data(replies, ZNConstants.Task.GET_SYSTEM_INFO).get("platform").getAsString());
        // Exactly one reload, the one that PAGE_RELOAD caused.
        assertEquals(1, page.shadow().getReloadInvocations());
        assertTrue(activity.isFinishing());
        assertTrue(page.shadow().wasDestroyCalled());
    }

    @Test
    public void s8_pageTakesTheBackKeyOnce() throws Exception {
        // Registering the back handler sends no reply at first; the 100 ms wait confirms that
        // nothing arrives.
        page.send(ZNConstants.Task.SET_NAVIGATION_JS_BACK, null, "back");
        assertNull(page.awaitReply("back", 100));
        activity.onBackPressed();
        // The first back press is handed to the page as a successful reply, and the activity stays
        // open.
        assertTrue(page.awaitReply("back", 1000).get("state").getAsBoolean());
        assertFalse(activity.isFinishing());
        // The handler is used up, so the second press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageSetsTheTitleBarAndOpensCourses() throws Exception {
        assertTrue(page.call(ZNConstants.Task.SET_NAVIGATION_TITLE, json("title", "学习")).get("state").getAsBoolean());
        ZNFragment fragment = (ZNFragment) activity.getSupportFragmentManager().findFragmentById(com.pingan.base.R.id.detail_container);
        TextView title = fragment.getTitleBar().getTitleItem(com.pingan.base.R.id.header_title).getTextView();
        assertEquals("学习", title.getText().toString());
        // A colour string that cannot be parsed fails the style call.
        assertFalse(page.call(ZNConstants.Task.SET_NAVIGATION_STYLE, json("backgroundColor", "blue-ish")).get("state").getAsBoolean());

        // functionName names a page callback. After the course screen closes, the app loads
        // "javascript:onCourseClosed({});".
        JsonObject course = json("type", "1", "functionName", "onCourseClosed");
        course.add("param", json("id", "c1", "title", "课程"));
        assertTrue(page.call(ZNConstants.Task.TURN_TO_NATIVE, course).get("state").getAsBoolean());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(Global.getInstance().mDetailFragment instanceof PaCourseInfoFragment);
        // Pausing and then resuming stands for returning from the course screen. The looper idle
        // lets the callback load run.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onCourseClosed({});", page.shadow().getLastLoadedUrl());

        JsonObject exam = json("type", "2");
        exam.add("param", json("id", "E1"));
        assertTrue(page.call(ZNConstants.Task.TURN_TO_NATIVE, exam).get("state").getAsBoolean());
        // Discards the intent for the exam screen; only the fragment arguments are checked.
        shadowOf(activity).getNextStartedActivity();
        WebViewParam examPage = (WebViewParam) Global.getInstance().mDetailFragment.getArguments().getSerializable("param");
        assertTrue(examPage.getUrl(), examPage.getUrl().endsWith("#/exam/detail/E1"));

        JsonObject noParam = json("type", "2");
        // The failures below are matched by errMsg or errCode. They cover a missing param, type 58
        // without a title, unsupported type 3, and unknown type 999 with errCode -1.
        assertEquals("param = null", failure(page.call(ZNConstants.Task.TURN_TO_NATIVE, noParam)).get("errMsg").getAsString());
        JsonObject robot = json("type", "58");
        robot.add("param", json("id", "R1"));
        assertEquals("id或title不存在", failure(page.call(ZNConstants.Task.TURN_TO_NATIVE, robot)).get("errMsg").getAsString());
        // S7: a page type this app has no screen for (live) fails the call too.
        JsonObject live = json("type", "3");
        live.add("param", json("id", "L1"));
        assertEquals("暂不支持该资源，请升级到最新版本", failure(page.call(ZNConstants.Task.TURN_TO_NATIVE, live)).get("errMsg").getAsString());
        JsonObject unknown = json("type", "999");
        unknown.add("param", new JsonObject());
        assertEquals(-1, failure(page.call(ZNConstants.Task.TURN_TO_NATIVE, unknown)).get("errCode").getAsInt());
    }

    @Test
    public void s7_aTaskWhoseCallThrowsAnswersWithAFailure() throws Exception {
        JsonObject nested = json("eventId", "h5_click");
        nested.add("detailContent", json());
        nested.getAsJsonObject("detailContent").add("position", json("x", "1"));
        // A nested object inside detailContent still succeeds.
        assertTrue(page.call(ZNConstants.Task.TRACK_DATA, nested).get("state").getAsBoolean());
        // Share type "9" makes the call fail with errCode -1.
        assertEquals(-1, failure(page.call(ZNConstants.Task.SHARE, json("type", "9", "url", PAGE))).get("errCode").getAsInt());
    }

    @Test
    public void scanOpensTheAppScannerAndACancelFailsTheCall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.send(ZNConstants.Task.SCAN, null, "scan");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // A cancelled scan answers the call with errCode 1062.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1062, failure(page.awaitReply("scan", 1000)).get("errCode").getAsInt());
    }

    @Test
    public void unknownOrUnreadableCallsGetTheNoPermissionFailure() throws Exception {
        // An unregistered function is answered through the fail callback with errCode 9999.
        JsonObject reply = page.call("noSuchFunction", json("x", "1"));
        assertTrue(reply.get("responseId").getAsString().endsWith("_fail"));
        assertEquals(9999, failure(reply).get("errCode").getAsInt());

        Object bridge = page.shadow().getJavascriptInterface(ZNConstants.JSBridge.JS_INTERFACE_NAME);
        // The argument here is not JSON, so no callback id can be read from it. The reply is a
        // failure without any responseId, which is why it is parsed directly instead of awaited.
        bridge.getClass().getMethod("invoke", String.class, String.class).invoke(bridge, ZNConstants.Task.GET_LOGIN_INFO, "not json");
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject unreadable = BridgePage.parse(page.shadow().getLastLoadedUrl());
        assertFalse(unreadable.get("state").getAsBoolean());
        assertFalse(unreadable.has("responseId"));
    }

    @Test
    public void openPlatformServerRefusalsReachThePage() throws Exception {
        JsonObject config = json("corpId", CORP, "nonceStr", "n", "timeStamp", "1", "signature", "forged");
        // Each refusal carries the server's code or message: forged signature, unknown corp
        // (40013, for config and login), wrong appKey (40001) and missing appKey (-1).
        assertEquals("MD5 check failed", failure(page.call(ZNConstants.Task.ZN_CONFIG, config)).get("errMsg").getAsString());
        assertEquals(40013, failure(page.call(ZNConstants.Task.ZN_CONFIG, json("corpId", "nobody"))).get("errCode").getAsInt());
        assertEquals(40013, failure(page.call(ZNConstants.Task.OPEN_PLATFORM_LOGIN, json("corpId", "nobody"))).get("errCode").getAsInt());
        JsonObject badKey = json("appId", "zn_demo_app", "appKey", "wrong");
        assertEquals(40001, failure(page.call(ZNConstants.Task.GET_USER_INFO, badKey)).get("errCode").getAsInt());
        assertEquals(-1, failure(page.call(ZNConstants.Task.GET_USER_INFO, json("appId", "zn_demo_app"))).get("errCode").getAsInt());
        // This test grants no camera permission, so scan fails at once with 1061.
        assertEquals(1061, failure(page.call(ZNConstants.Task.SCAN, null)).get("errCode").getAsInt());
    }

    @Test
    public void repliesKeepQuotesAndRequestFieldsAreTyped() throws Exception {
        // The user name holds a single quote, double quotes and a newline, and must come back
        // unchanged through the reply's JavaScript literal.
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("s", "u", "O'Neil \"小明\"\n", "", "", false));
        JsonObject reply = page.call(ZNConstants.Task.GET_LOGIN_INFO, null);
        assertEquals("O'Neil \"小明\"\n", reply.getAsJsonObject("responseData").get("userName").getAsString());

        // TO_NATIVE without a function name fails with 1048, and with an unknown one with 1049.
        assertEquals(1048, failure(page.call(ZNConstants.Task.TO_NATIVE, null)).get("errCode").getAsInt());
        assertEquals(1049, failure(page.call(ZNConstants.Task.TO_NATIVE, json("functionName", "noSuchFunction"))).get("errCode").getAsInt());

        JsonObject award = new JsonObject();
        // Award type "0" is refused with the type_cannot_be_empty string.
        award.add("param", json("id", "a1", "type", "0", "prizeId", "p9"));
        assertEquals(activity.getString(R.string.type_cannot_be_empty),
                failure(page.call(ZNConstants.Task.SHOW_AWARD_SHARE_PIC, award)).get("errMsg").getAsString());
    }

    /**
     * Asserts that the reply is a failure and returns its error object, which holds errCode and
     * errMsg.
     */
    private static JsonObject failure(JsonObject reply) {
        assertFalse(reply.toString(), reply.get("state").getAsBoolean());
        return reply.getAsJsonObject("responseData");
    }

    /**
     * Returns null when the reply has no responseData.
     */
    private static JsonObject data(Map<String, JsonObject> replies, String name) {
        return replies.get(name).getAsJsonObject("responseData");
    }
}
