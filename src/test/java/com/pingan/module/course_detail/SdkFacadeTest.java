/*
 * Tests the SDK entry points: init and user attach, navigation into each detail activity, video
 * parameters for several courses, H5 language choice, and the log switch with upload. Before each
 * test, setUp starts StandInServer and initialises ZNSDKManager with a fresh host activity and
 * "prd". Background requests deliver their callbacks through the main looper, so the tests poll
 * with waitMain, which keeps that looper idling. Started intents are read back from the host's
 * Robolectric shadow. The fragment handed over is read from Global's mDetailFragment.
 */
package com.pingan.module.course_detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.pingan.base.activity.DetailActivity;
import com.pingan.base.activity.DetailAutoOrientActivity;
import com.pingan.base.activity.DetailHWActivity;
import com.pingan.base.activity.DetailHWLandActivity;
import com.pingan.base.activity.PublicBaseFragment;
import com.pingan.base.activity.TransparentActivity;
import com.pingan.base.util.Global;
import com.pingan.common.core.log.LogFileHelp;
import com.pingan.jar.utils.PreferenceUtils;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.http.GetCourseUrl;
import com.pingan.module.course_detail.openplatform.ZNOpenPlatformEngine;
import com.pingan.module.course_detail.openplatform.business.IQRCode;
import com.pingan.module.course_detail.openplatform.view.activity.ZNFragment;
import com.pingan.module.course_detail.sdkface.SDKUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    /**
     * The activity that screens are started from; setUp builds a new one for each test.
     */
    private Activity host;

    @Before
    public void setUp() {
        StandInServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ZNSDKManager.getInstance().init(host, "prd");
    }

    /**
     * Idles the main looper every 10 ms for the whole period, even if the awaited work finishes
     * sooner. Callers loop on it in 20 ms steps until their result arrives or their deadline
     * passes.
     */
    private static void waitMain(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void s1_sdkInitUserVersionLearningSiteAndScanResult() {
        ZNSDKManager sdk = ZNSDKManager.getInstance();
        // A null context must not throw. The next call re-initialises with the host.
        sdk.init(null, "prd");
        sdk.init(host, "prd");
        // init loads the open platform's local script, which is checked only for its javascript:
        // scheme prefix.
        assertTrue(ZNOpenPlatformEngine.getInstance().getLocalJS().startsWith("javascript:"));
        sdk.attachUser(new SDKUserInfo("um-9", "sid-9"));
        assertEquals("sid-9", LoginBusiness.getInstance().getSid());
        assertEquals("um-9", LoginBusiness.getInstance().getUmid());
        assertEquals("1.0.0", sdk.getVersion());
        // The value goes in as seconds and comes out as milliseconds: 30 becomes 30000, and -5 is
        // stored as 0.
        sdk.setFaceDetectTime(30);
        assertEquals(30000, sdk.getFaceDetectTime());
        sdk.setFaceDetectTime(-5);
        assertEquals(0, sdk.getFaceDetectTime());
        sdk.notPlayBackground();
        assertFalse(ZNCourseManager.getInstance().getNeedPlayBackground());

        final List<String> scanned = new ArrayList<>();
        sdk.setOnCaptureCallBack(new IQRCode.onCaptureCallBack() {
            @Override
            public void onCaptureNoPermission() {
            }

            @Override
            public void onCaptureSuccess(String code) {
                scanned.add(code);
            }

            @Override
            public void onCaptureCancel() {
            }
        });
        String url = StandInServer.ADDRESS + "h5/learn.html";
        // loadZN starts DetailHWActivity for a ZNFragment. The intent carries the fragment's
        // hashCode under "hash", matching the fragment left in Global.
        sdk.loadZN(host, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailHWActivity.class.getName(), intent.getComponent().getClassName());
        Fragment fragment = Global.getInstance().mDetailFragment;
        assertTrue(fragment instanceof ZNFragment);
        assertEquals(fragment.hashCode(), intent.getIntExtra("hash", 0));
        // signin passes the code to the registered capture callback as a successful scan.
        sdk.signin("QR-1");
        assertEquals("QR-1", scanned.get(0));

        // Bringing the page up from that intent places the ZNFragment in its detail container.
        DetailHWActivity page = Robolectric.buildActivity(DetailHWActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(com.pingan.base.R.id.detail_container) instanceof ZNFragment);
    }

    @Test
    public void s2_navigationStartsEachDetailScreenWithTheFragment() {
        ZnNavigation navigation = ZnNavigation.getInstance();
        // Each case pairs a navigation call with the activity it must start. Case 5, the immersive
        // push, is the only one expected to set immersive_bar.
        Object[][] cases = {
                {0, DetailActivity.class}, {1, TransparentActivity.class}, {2, DetailAutoOrientActivity.class},
                {3, DetailHWActivity.class}, {4, DetailHWLandActivity.class}, {5, DetailActivity.class}};
        for (Object[] c : cases) {
            PublicBaseFragment fragment = new PublicBaseFragment();
            switch ((Integer) c[0]) {
                case 0: navigation.pushFragmentToDetail(host, fragment); break;
                case 1: navigation.pushFragmentToTransparent(host, fragment); break;
                case 2: navigation.pushFragmentToAutoOrient(host, fragment); break;
                // The same HW call picks DetailHWActivity when its last flag is false and
                // DetailHWLandActivity when it is true.
                case 3: navigation.pushFragmentToHW(host, fragment, "", 0, false); break;
                case 4: navigation.pushFragmentToHW(host, fragment, "", 0, true); break;
                default: navigation.pushImmersiveFragmentTo(host, fragment); break;
            }
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            assertEquals(fragment.hashCode(), intent.getIntExtra("hash", 0));
            assertEquals(c[0].equals(5), intent.getBooleanExtra("immersive_bar", false));
            assertEquals(fragment, Global.getInstance().mDetailFragment);
        }
        // A null activity starts nothing, so the host has no further started intent.
        navigation.pushFragmentToDetail(null, new PublicBaseFragment());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void s3_videoParamsOfStandInCourses() throws Exception {
        final List<Object[]> results = new ArrayList<>();
        CourseVideoHelper.OnPlayParam listener = new CourseVideoHelper.OnPlayParam() {
            @Override
            public void onVideoParam(int type, VideoParam param) {
                results.add(new Object[]{type, param});
            }
        };
        // C1001 must give HAS_RES with a landscape parameter, C1008 NOT_RES, C1007 HAS_DOWN and
        // C404 NOT_NET. Only HAS_RES comes with a VideoParam.
        for (String courseId : new String[]{"C1001", "C1008", "C1007", "C404"}) {
            results.clear();
            CourseVideoHelper.getVideoParamFromCourseId(courseId, false, listener);
            long end = System.currentTimeMillis() + 5000;
            while (results.isEmpty() && System.currentTimeMillis() < end) {
                waitMain(20);
            }
            // Exactly one callback per request is expected, and the course id is the failure
            // message.
            assertEquals(courseId, 1, results.size());
            int type = (Integer) results.get(0)[0];
            VideoParam param = (VideoParam) results.get(0)[1];
            if ("C1001".equals(courseId)) {
                assertEquals(CourseVideoHelper.OnPlayParam.HAS_RES, type);
                assertTrue(param.getUrl().endsWith("/learn/app/media/CW1001A.mp4"));
                assertTrue(param.isLand());
            } else {
                int expected = "C1008".equals(courseId) ? CourseVideoHelper.OnPlayParam.NOT_RES
                        : "C1007".equals(courseId) ? CourseVideoHelper.OnPlayParam.HAS_DOWN : CourseVideoHelper.OnPlayParam.NOT_NET;
                assertEquals(courseId, expected, type);
                assertNull(param);
            }
        }

        // the server down: a network error reports NOT_NET (a course no test reads, so none is kept locally)
        ((Runnable) System.getProperties().get("standin.server.stop")).run();
        results.clear();
        CourseVideoHelper.getVideoParamFromCourseId("C1009", false, listener);
        long end = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            waitMain(20);
        }
        // The server is restarted before asserting, so a failed check here does not leave it down
        // for later tests.
        StandInServer.start();
        assertEquals(1, results.size());
        assertEquals(CourseVideoHelper.OnPlayParam.NOT_NET, results.get(0)[0]);
    }

    @Test
    public void s4_h5LanguageFromSavedOrSystemLanguage() {
        // {saved language, H5 language, locale the app runs in}; the test system is en_US
        Object[][] cases = {{null, "en", Locale.US}, {"zh_TW", "zh-Hant", Locale.TAIWAN},
                {"fr_FR", "zh-Hans", Locale.CHINA}, {"en_US", "en", Locale.US}};
        for (Object[] c : cases) {
            PreferenceUtils.saveStringVal("KEY_APP_LANGUAGE", (String) c[0]);
            // init reads the saved value, sets the H5 language string and updates the application
            // configuration's locale, which the loop then reads back.
            LanguageUtils.getInstance().init();
            assertEquals(c[1], LanguageUtils.mH5_LanguageStr);
            Configuration configuration = RuntimeEnvironment.getApplication().getResources().getConfiguration();
            assertEquals(c[2], configuration.locale);
        }
    }

    @Test
    public void s5_logSwitchAndUploadToTheServer() throws Exception {
        // Plain text leaves the switch shut, while "@LOG" opens it with the vConsole status at 0.
        assertFalse(LogConfig.checkSaveLogState(host, "hello"));
        assertTrue(LogConfig.checkSaveLogState(host, "@LOG"));
        assertTrue(LogConfig.isNeedOpenLog());
        assertEquals(0, LogConfig.getVConsoleStatus());

        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-5", "um-5", "", "", "", false));
        // while the switch is open, the app's log lines (here a request's) go into the log folder
        final List<Integer> params = new ArrayList<>();
        // With the switch open, this request's log line carries the course detail URL into the
        // newest log file.
        CourseVideoHelper.getVideoParamFromCourseId("C1008", false, (type, param) -> params.add(type));
        for (long end = System.currentTimeMillis() + 5000; params.isEmpty() && System.currentTimeMillis() < end; ) {
            waitMain(20);
        }
        File log = new File(LogFileHelp.getLastFilePath());
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(GetCourseUrl.getCourseDetailUrl(false)));
        final List<String> done = new ArrayList<>();
        // A successful upload deletes the log folder and stores 0 under the LogHelp key, read here
        // with -1 as the default.
        LogConfig.uploadAndCloseLog(new LogConfig.OnLogUploadListener() {
            @Override
            public void onLogUploadComplete(String result) {
                done.add(result);
            }

            @Override
            public void transferred(long num) {
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            waitMain(20);
        }
        // The raw server reply is the failure message, shown if it lacks a true isSuccess.
        assertTrue(done.get(0), done.get(0).contains("\"isSuccess\":true"));
        assertFalse("the log folder goes after a good upload", log.exists());
        assertEquals(0, PreferenceUtils.getLongVal("com.pingan.common.core.log.LogHelp", -1));
        // init's "prd": the upload closed the switch, which stays shut outside its hour
        assertFalse(LogConfig.isNeedOpenLog());
    }
}
