/*
 * Robolectric tests for the screens that show web pages: the H5 course activity, the plain browser
 * activity, and the course web views with their JavaScript binders. Each test builds a screen and
 * either takes the WebView from R.id.fl_main or creates one directly. It then drives that WebView
 * through the binder registered under the name "android", or through shadow hooks. It checks what
 * the page would see through the shadow's last loaded URL and last evaluated script. setUp starts
 * StandInServer, sets the media length and gives the shared course manager singleton user u1 with
 * session s1 before every test, so all tests start from that global state.
 */
package com.pingan.zhiniao.media.znplayer.activity;

import static com.pingan.zhiniao.media.znplayer.PlayerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.PlayerTestSupport;
import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.message.ZNMessage;
import com.pingan.zhiniao.media.znplayer.message.ZNMessageManager;
import com.pingan.zhiniao.media.znplayer.utils.SizeUtils;
import com.pingan.zhiniao.media.znplayer.webview.ZNCourseView;
import com.pingan.zhiniao.media.znplayer.webview.ZNTVWebView;
import com.pingan.zhiniao.media.znplayer.webview.ZNWebView;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.H5PluginJSBinder;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.ZNJSBinder;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNSimpleMediaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.PlayerRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Every test loads this page, so each check on the last loaded URL compares against this exact
     * string.
     */
    private static final String PAGE = StandInServer.ADDRESS + "h5/course.html";

    @Before
    public void setUp() {
        // The server is started before each test; p9 waits for PlayerRoutes.learnedDays to gain an
        // entry, and the preload test waits for a file fetched from its ADDRESS.
        StandInServer.start();
        // Media length is set to 10000 ms here; p7 idles the clock for 11000 ms, just past that
        // length, to see the end callback.
        PlayerTestSupport.mediaLasts(10000);
        // The manager is initialised with the context of an activity that was never set up, and
        // the value 1. The first two setUser arguments, u1 and s1, reappear in the learned-day key
        // checked in p9 and in the sid of the preload URL.
        ZhiNiaoCourseManager.getInsatance().init(Robolectric.buildActivity(Activity.class).get(), 1);
        ZhiNiaoCourseManager.getInsatance().setUser("u1", "s1", "学员一", "");
    }

    /**
     * The shadow keeps only the most recent script, so each assertion must come right after the
     * call it checks, before any other script runs.
     */
    private static String lastJs(WebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void p7_h5PagePlaysInlineVideoAndHearsItsEvents() {
        // The intent_url extra names the page to load; setup() runs the lifecycle through resume,
        // so the WebView already exists and has loaded that page.
        ZNH5CourseActivity activity = Robolectric.buildActivity(ZNH5CourseActivity.class,
                new Intent().putExtra("intent_url", PAGE)).setup().get();
        FrameLayout main = (FrameLayout) activity.findViewById(R.id.fl_main);
        // The page WebView is expected as the first child of fl_main, and the inline player is
        // added after it as child 1.
        WebView page = (WebView) main.getChildAt(0);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        H5PluginJSBinder binder = (H5PluginJSBinder) shadowOf(page).getJavascriptInterface("android");

        // The JSON names the page callbacks for play, pause and end. top 10 is in dp, which the
        // next check confirms by converting it with dp2pix before comparing it to the pixel
        // margin.
        binder.playVideo("{\"playUrl\":\"http://127.0.0.1:18765/media/h5.mp4\",\"referer\":\"" + PAGE + "\",\"top\":10,\"left\":0,"
                + "\"width\":360,\"height\":200,\"orientation\":\"L\",\"onVideoPlay\":\"onPlay\",\"onVideoPause\":\"onPause\",\"onVideoEnd\":\"onEnd\"}");
        ZNSimpleMediaView inline = (ZNSimpleMediaView) main.getChildAt(1);
        assertEquals(SizeUtils.dp2pix(activity, 10), ((FrameLayout.LayoutParams) inline.getLayoutParams()).topMargin);
        // Starting playback runs the onVideoPlay callback at once, with no looper idle needed.
        assertEquals("javascript:onPlay()", lastJs(page));

        // Message 1101 sent on the message manager is enough for the page to hear onPause; the
        // test never touches the player view to pause it.
        ZNMessageManager.getInsatance().send(new ZNMessage(1101));
        assertEquals("javascript:onPause()", lastJs(page));

        // 11000 ms passes the 10000 ms length set in setUp, so completion fires and onEnd becomes
        // the last script.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11000));
        assertEquals("javascript:onEnd()", lastJs(page));

        // stopVideo removes the inline player, leaving only the page in fl_main.
        binder.stopVideo();
        assertEquals(1, main.getChildCount());
    }

    @Test
    public void portraitVideoOpensVideoScreenWithCanFFFromPage() {
        ZNH5CourseActivity activity = Robolectric.buildActivity(ZNH5CourseActivity.class,
                new Intent().putExtra("intent_url", PAGE)).setup().get();
        // With orientation P the video is not embedded; the activity starts ZNVideoActivity
        // instead, and isCanFF "0" turns into INTENT_CANFF false.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.fl_main)).getChildAt(0);
        ((H5PluginJSBinder) shadowOf(page).getJavascriptInterface("android"))
                .playVideo("{\"playUrl\":\"http://127.0.0.1:18765/media/p.mp4\",\"orientation\":\"P\",\"isCanFF\":\"0\",\"fileName\":\"竖屏\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZNVideoActivity.class.getName(), started.getComponent().getClassName());
        // The default of true gives this check its meaning: a false result can only come from the
        // extra.
        assertEquals(false, started.getBooleanExtra(ZNBaseVideoActivity.INTENT_CANFF, true));
        // The default of false likewise means only the extra can make INTENT_ISFROMJS true.
        assertEquals(true, started.getBooleanExtra(ZNBaseVideoActivity.INTENT_ISFROMJS, false));
    }

    @Test
    public void backLeavesLandscapeThenWebHistoryThenTheScreen() {
        ZNH5CourseActivity activity = Robolectric.buildActivity(ZNH5CourseActivity.class,
                new Intent().putExtra("intent_url", PAGE)).setup().get();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.fl_main)).getChildAt(0);
        // With two history entries pushed, the first back press is expected to call goBack once
        // and leave the activity open.
        shadowOf(page).pushEntryToHistory(PAGE);
        shadowOf(page).pushEntryToHistory(PAGE + "#2");
        activity.onBackPressed();
        assertEquals(false, activity.isFinishing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // Once the page reports no history, the next back press finishes the screen.
        shadowOf(page).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The +land qualifier makes the next activity start in landscape. There back neither goes
        // back nor finishes; it requests portrait, so leaving landscape comes before history and
        // before finishing.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        ZNH5CourseActivity land = Robolectric.buildActivity(ZNH5CourseActivity.class,
                new Intent().putExtra("intent_url", PAGE)).setup().get();
        land.onBackPressed();
        assertEquals(false, land.isFinishing());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, land.getRequestedOrientation());
    }

    @Test
    public void p8_browserLoadsUrlAndShowsTitle() {
        ZNWebActivity activity = Robolectric.buildActivity(ZNWebActivity.class,
                new Intent().putExtra(ZNWebActivity.URL, PAGE)).setup().get();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.fl_main)).getChildAt(0);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "课程页");
        assertEquals("课程页", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // im_back finishes the activity directly; this page has no history set.
        activity.findViewById(R.id.im_back).performClick();
        assertTrue(activity.isFinishing());

        // When the Title extra is set it wins: a page title received later does not replace the
        // given title.
        ZNWebActivity titled = Robolectric.buildActivity(ZNWebActivity.class,
                new Intent().putExtra(ZNWebActivity.URL, PAGE).putExtra(ZNWebActivity.Title, "帮助")).setup().get();
        WebView titledPage = (WebView) ((ViewGroup) titled.findViewById(R.id.fl_main)).getChildAt(0);
        shadowOf(titledPage).getWebChromeClient().onReceivedTitle(titledPage, "课程页");
        assertEquals("帮助", ((TextView) titled.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void p9_courseWebViewLoadsCourseRecordsLearningAndAnswersMessages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Constructing a ZNWebView is enough to register a ZNJSBinder under "android", before any
        // course is set.
        ZNWebView web = new ZNWebView(activity);
        activity.setContentView(web);
        assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof ZNJSBinder);
        ZNCourse course = new ZNCourse();
        course.setCourseId("c2");
        course.setCoursewareId("w3");
        course.setPlayUrl(PAGE);
        // setCourse loads the course play URL and, as the await below shows, causes a learned day
        // to be recorded by the server.
        web.setCourse(course);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // The expected key is user/course/courseware/date, with the date formatted yyyyMMdd in the
        // default time zone; here that is u1/c2/w3/ followed by today's eight digits.
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // await polls the condition until it holds instead of checking it once.
        await(() -> PlayerRoutes.learnedDays.contains("u1/c2/w3/" + today));

        // Message 10 carries an id, a state and a callback name in its extra bundle, and the page
        // receives callback('id,state'), which here is onLoaded('f1,1').
        ZNMessage message = new ZNMessage(10);
        message.extra.putString("intent_message_id", "f1");
        message.extra.putString("intent_message_state", "1");
        message.extra.putString("intent_message_callback", "onLoaded");
        ZNMessageManager.getInsatance().send(message);
        // The callback reaches the page only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onLoaded('f1,1')", lastJs(web));

        // A video/mp4 download opens ZNVideoActivity from the plain web view, while the TV view
        // opens ZNTVVideoActivity from the same URL, so each view picks its own player screen.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:18765/media/d.mp4", "", "", "video/mp4", 1);
        assertEquals(ZNVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ZNTVWebView tv = new ZNTVWebView(activity);
        shadowOf(tv).getDownloadListener().onDownloadStart("http://127.0.0.1:18765/media/d.mp4", "", "", "video/mp4", 1);
        assertEquals(ZNTVVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        web.destroy();
        tv.destroy();
    }

    @Test
    public void pagePreloadsAFileInTheBackgroundAndHearsWhenItIsThere() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ZNWebView web = new ZNWebView(activity);
        activity.setContentView(web);
        // The query is sent as written; its sid s1 matches the session given in setUp.
        String url = StandInServer.ADDRESS + "znmedia/word/draft?word=apple&sid=s1";
        ((ZNJSBinder) shadowOf(web).getJavascriptInterface("android")).preLoadFile("f7", url, "onLoaded");
        await(() -> "javascript:onLoaded('f7,1')".equals(lastJs(web)));
        // getH5LoaderFile maps the URL to the local path. A non-empty file there shows that the
        // body was saved, not only that the callback fired.
        assertTrue(new java.io.File(com.pingan.zhiniao.media.znplayer.utils.FilePreLoadHelper.getH5LoaderFile(url)).length() > 0);
        web.destroy();
    }

    @Test
    public void courseViewHandsItsBinderToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZNCourseView view = new ZNCourseView(activity);
        WebView web = new WebView(activity);
        // setWebView attaches a ZNJSBinder to a plain WebView passed in from outside; the second
        // argument is null here.
        view.setWebView(web, null);
        ZNJSBinder binder = (ZNJSBinder) shadowOf(web).getJavascriptInterface("android");
        final java.util.List<String> events = new java.util.ArrayList<>();
        view.setOnWebCourseListener(new com.pingan.zhiniao.media.znplayer.listener.OnWebCourseListener() {
            public void onFinishCourse() { events.add("finish"); }
            public void onQuitCourse() { events.add("quit"); }
        });
        // closeCourse from the page reaches the listener as onQuitCourse only, and onFinishCourse
        // is not called.
        binder.closeCourse();
        assertEquals("[quit]", events.toString());
        ZNCourse course = new ZNCourse();
        course.setCoursewareId("w1");
        course.setPlayUrl(PAGE);
        // setCourse loads the play URL into the WebView it was given and changes that view's user
        // agent so it ends with _1.0.0.
        view.setCourse(course);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith("_1.0.0"));
    }
}
