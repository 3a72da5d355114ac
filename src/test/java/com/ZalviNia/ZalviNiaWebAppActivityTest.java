/*
 * Drives the host activity and its Hikvision player plug-in the way the page does: each call goes
 * through activity.exec with the callback id first in the JSONArray. Answers are read back from
 * JSUtil's recorded callbacks, with only() for calls that answer at once and await() for those
 * that wait on HTTP. setUp builds a fresh activity under the Asia/Shanghai zone with the local
 * server running; tearDown stops real play and restores the zone. Sizes are checked through
 * FrameLayout params: a playing view is screen-wide, three quarters as tall and 45 dp down, while
 * a parked view is 1x1 at top 0.
 */
package com.ZalviNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ZalviNia.H5PlusPlugin.DingdingPlugin;
import com.ZalviNia.H5PlusPlugin.HikVisionPlayerPlugin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.sdk.RealPlayManagerEx;
import com.pingan.base.activity.DetailHWActivity;
import com.pingan.base.util.Global;
import com.pingan.module.course_detail.ZNCourseManager;
import com.pingan.module.course_detail.ZNSDKManager;
import com.pingan.module.course_detail.openplatform.ZNOpenPlatformEngine;
import com.pingan.module.course_detail.openplatform.view.activity.ZNFragment;
import com.skateboard.zxinglib.CaptureActivity;

import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import standin.StandInServer;

/** Jobs A1, A2 and A4-A10: the H5+ app activity and the Hikvision plug-in as the page drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZalviNiaWebAppActivityTest {
    private static final String LIVE_URL = "rtsp://127.0.0.1:554/openUrl/standinCam01";
    private static final String PTZ_URL = StandInServer.ADDRESS + "mig/ptz/control";
    /**
     * Camera code sent as the tenth live argument and used as the query key when reading PTZ state
     * back from the server.
     */
    private static final String CAMERA = "33010000001310000001";

    private ZalviNiaWebAppActivity activity;
    private TimeZone zone;

    @Before
    public void setUp() {
        // The old default zone is saved for tearDown. playback() passes a start time without an
        // offset, and a9 expects it to line up with the +08:00 segment times.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        StandInServer.start();
        JSUtil.clear();
        activity = Robolectric.buildActivity(ZalviNiaWebAppActivity.class).setup().get();
        // Drains tasks the activity posted during setup, so each test starts from a settled
        // looper.
        idle();
    }

    /**
     * Runs after a failing test too, so the zone change in setUp does not carry into later tests.
     */
    @After
    public void tearDown() {
        // leave no stream and no moving camera for the next test
        RealPlayManagerEx.getInstance().stopRealPlay(1);
        TimeZone.setDefault(zone);
    }

    /**
     * Runs every task already queued on the main looper. HK play calls are answered only once
     * queued work runs, which is why tests idle() before reading their callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screen width in pixels. Under the w360dp xhdpi qualifiers this should be 720, so a playing
     * view is 720 by 540 and 45 dp gives a 90 px top.
     */
    private int width() {
        return DisplayUtil.getScreenWidth(activity);
    }

    /**
     * Positional checkPTZPermission arguments: callback id, stream URL, two fixed fields, camera
     * type, three fixed device fields, password, camera code and PTZ service URL. Tests vary only
     * the id, URL, type and password.
     */
    private JSONArray live(String cb, String type, String url, String password) {
        return new JSONArray().put(cb).put(url).put("sys01").put("standin-mig-token").put(type).put("192.168.1.64")
                .put("8000").put("admin").put(password).put(CAMERA).put(PTZ_URL);
    }

    /**
     * Fails unless exactly one callback came for the id, so a duplicate answer is caught; the
     * failure message lists what arrived.
     */
    private JSUtil.Callback only(String cb) {
        List<JSUtil.Callback> got = JSUtil.callbacks(cb);
        assertEquals(String.valueOf(got), 1, got.size());
        return got.get(0);
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms, and returns the newest callback
     * for the id; used where the answer comes after an HTTP round trip.
     */
    private JSUtil.Callback await(String cb) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            List<JSUtil.Callback> got = JSUtil.callbacks(cb);
            if (!got.isEmpty()) return got.get(got.size() - 1);
            Thread.sleep(20);
        }
        fail("no callback " + cb);
        // fail throws, so this return is never reached; it only gives the method a value on that
        // path.
        return null;
    }

    /**
     * Compares layout params, not measured sizes, so it holds before any layout pass; the view
     * must sit in a FrameLayout or the cast throws.
     */
    private static void assertBox(View view, int width, int height, int top) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(width, p.width);
        assertEquals(height, p.height);
        assertEquals(top, p.topMargin);
    }

    /**
     * A parked view stays in the hierarchy, shrunk to 1x1 at top 0.
     */
    private void assertParked(View view) {
        assertBox(view, 1, 1, 0);
    }

    /**
     * GET on the PTZ URL for this camera. The \A delimiter makes Scanner return the whole body as
     * one token, and only its data object is returned for the commandType and moving checks.
     */
    private static JsonObject cameraState() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PTZ_URL + "?cameraCode=" + CAMERA).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    @Test
    public void a1_launcherHostsPlayerViewsAndStartsSdks() {
        ViewGroup content = activity.obtainActivityContentView();
        assertEquals(5, content.getChildCount());
        assertSame(activity.obtainWebView(), content.getChildAt(0));
        assertSame(activity.masker, content.getChildAt(1));
        assertSame(activity.surfaceView, content.getChildAt(2));
        assertSame(activity.textureView, content.getChildAt(3));
        assertSame(activity.timeBar, content.getChildAt(4));
        assertSame(activity, HikVisionPlayerPlugin.MainActivity);
        assertSame(activity, ZalviNiaWebAppActivity.getInstance());
        assertNotNull(activity.mPlayer);

        assertNotNull(ZNOpenPlatformEngine.getInstance().getLocalJS());
        assertFalse(ZNCourseManager.getInstance().getNeedPlayBackground());
        assertEquals(30000, ZNSDKManager.getInstance().getFaceDetectTime());
        assertEquals("dingoa7zn5h5standin", ZalviNiaWebAppActivity.CURRENT_USING_APP_ID);
        assertEquals("dingoa7zn5h5standin", DingdingPlugin.iddShareApi.getAppId());

        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(ZalviNiaWebAppActivity.class.getName(), launcher.getComponent().getClassName());
    }

    @Test
    public void a2_learningSiteOpensInBridgePageAfterPermissions() {
        String url = StandInServer.ADDRESS + "h5/learn/index.html";
        activity.startZN(false, url);

        // permissions missing: the dialog asks first
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(com.pingan.common.ui.R.id.tv_positive).performClick();
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Each zero is PERMISSION_GRANTED, one per requested permission, in the order of
        // activity.permissions.
        activity.onRequestPermissionsResult(0, activity.permissions, new int[]{0, 0, 0});

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailHWActivity.class.getName(), started.getComponent().getClassName());
        ZNFragment page = (ZNFragment) Global.getInstance().mDetailFragment;
        assertEquals(page.hashCode(), started.getIntExtra("hash", 0));
        // The detail activity is built from the captured intent so it reads the same extras; its
        // web view must then have loaded the site URL.
        DetailHWActivity detail = Robolectric.buildActivity(DetailHWActivity.class, started).setup().get();
        idle();
        WebView web = findWebView(detail.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // the QR path: scanner first, its text opens the site
        activity.startZN(true, "");
        // The scanner is started for a result. Feeding back RESULT_OK with the URL under KEY_DATA
        // must start DetailHWActivity again.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.KEY_DATA, url));
        assertEquals(DetailHWActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void a4_livePlaySizesPlayerAndAnswersSuccess() {
        int w = width();
        int top = DisplayUtil.dip2px(activity, 45);
        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("hk2", "HK2", LIVE_URL, "hik12345"));
        JSUtil.Callback hk2 = only("hk2");
        assertEquals("success", hk2.message);
        assertEquals(JSUtil.OK, hk2.status);
        // Height is w * 3 / 4 in integer math, so 720 gives 540, and 721 would give 540 too.
        assertBox(activity.textureView, w, w * 3 / 4, top);
        assertBox(activity.masker, w, w * 3 / 4, top);
        assertParked(activity.timeBar);
        assertTrue(activity.IsPlaying);

        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("hk", "HK", LIVE_URL, "hik12345"));
        idle();
        JSUtil.Callback hk = only("hk");
        assertEquals("success", hk.message);
        assertTrue(hk.keepCallback);
        assertBox(activity.surfaceView, w, w * 3 / 4, top);
    }

    @Test
    public void livePlayFailureParksViewsAndNamesTheError() {
        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("bad", "HK2", "camera-01", "hik12345"));
        JSUtil.Callback bad = only("bad");
        assertEquals("播放失败，错误码：17", bad.message);
        assertEquals(JSUtil.ERROR, bad.status);
        // The failed play must leave the texture view parked and IsPlaying false.
        assertParked(activity.textureView);
        assertFalse(activity.IsPlaying);

        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("none", "HK2", "", "hik12345"));
        assertEquals("播放失败", only("none").message);

        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("hkbad", "HK", "camera-01", "hik12345"));
        idle();
        assertEquals("fail", only("hkbad").message);
    }

    @Test
    public void a5_stopPlayParksViewsForBothCameraTypes() {
        for (String type : new String[]{"HK2", "HK"}) {
            activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("play" + type, type, LIVE_URL, "hik12345"));
            idle();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.exec("HikVisionPlayerPlugin", "stopRealPlay", new JSONArray().put("stop" + type));
            assertEquals("success", only("stop" + type).message);
            assertFalse(activity.IsPlaying);
            assertEquals("", activity.VideoURL);
            for (View v : new View[]{activity.masker, activity.surfaceView, activity.textureView, activity.timeBar}) {
                assertParked(v);
            }
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        }
        // With nothing playing, opRecord is refused even though its second argument is missing.
        activity.exec("HikVisionPlayerPlugin", "opRecord", new JSONArray().put("idle"));
        assertEquals("视频不在播放状态", only("idle").message);
    }

    @Test
    public void a6_recordStartsAndStopsForBothCameraTypes() {
        for (String type : new String[]{"HK2", "HK"}) {
            activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("play" + type, type, LIVE_URL, "hik12345"));
            idle();
            activity.exec("HikVisionPlayerPlugin", "opRecord", new JSONArray().put("rec" + type).put(false));
            assertEquals("开始录像", only("rec" + type).message);
            activity.exec("HikVisionPlayerPlugin", "opRecord", new JSONArray().put("again" + type).put(false));
            assertEquals("录像启动失败", only("again" + type).message);
            activity.exec("HikVisionPlayerPlugin", "opRecord", new JSONArray().put("end" + type).put(true));
            assertEquals("录像成功,已保存至相册", only("end" + type).message);
        }
        List<Intent> scans = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(scans.size() - 1).getAction());
        String video = scans.get(scans.size() - 1).getData().getLastPathSegment();
        assertTrue(video.endsWith(".mp4"));
        try (Cursor gallery = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME}, null, null, null)) {
            assertEquals(2, gallery.getCount());
            gallery.moveToLast();
            assertEquals(video, gallery.getString(0));
        }
        // Below API 29, as the manifest allows, the gallery entry names the file: an API 28 device's
        // media store takes it (Robolectric's own, of API 29 on, refuses DATA).
        final ContentValues[] entry = new ContentValues[1];
        // Replaces the media store provider so the ContentValues of the next insert are captured;
        // insert answers with the given URI plus /1.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { entry[0] = values; return Uri.withAppendedPath(uri, "1"); }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to P (API 28) for one call and restored in finally, so an exception
        // cannot leave later tests on the wrong level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            activity.exec("HikVisionPlayerPlugin", "opRecord", new JSONArray().put("rec28").put(false));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("开始录像", only("rec28").message);
        assertFalse(entry[0].containsKey(MediaStore.Video.Media.RELATIVE_PATH));
        // The DATA path must end in DCIM/Camera/Video, then digits, then .mp4.
        assertTrue(entry[0].getAsString(MediaStore.Video.Media.DATA).matches(".*/DCIM/Camera/Video\\d+\\.mp4"));

        activity.exec("HikVisionPlayerPlugin", "stopRealPlay", new JSONArray().put("stop"));
        // After the stop, opRecord answers with the not-playing text.
        activity.exec("HikVisionPlayerPlugin", "opRecord", new JSONArray().put("idle").put(false));
        assertEquals("视频不在播放状态", only("idle").message);
    }

    @Test
    public void a7_snapshotIsSavedForBothCameraTypes() {
        for (String type : new String[]{"HK2", "HK"}) {
            activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("play" + type, type, LIVE_URL, "hik12345"));
            idle();
            activity.exec("HikVisionPlayerPlugin", "captureImage", new JSONArray().put("shot" + type));
            JSUtil.Callback shot = only("shot" + type);
            assertEquals("抓拍成功,已保存至相册", shot.message);
            assertEquals(JSUtil.OK, shot.status);
            List<Intent> scans = shadowOf(activity.getApplication()).getBroadcastIntents();
            assertTrue(scans.get(scans.size() - 1).getData().getPath().endsWith(".jpg"));
        }
        activity.exec("HikVisionPlayerPlugin", "stopRealPlay", new JSONArray().put("stop"));
        activity.exec("HikVisionPlayerPlugin", "captureImage", new JSONArray().put("idle"));
        assertEquals("视频不在播放状态", only("idle").message);
    }

    @Test
    public void a8_ptzCommandReachesCameraForBothTypes() throws Exception {
        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("play", "HK2", LIVE_URL, "hik12345"));
        activity.exec("HikVisionPlayerPlugin", "sendPTZCommand", new JSONArray().put("right").put("").put(6));
        assertEquals("success", await("right").message);
        assertEquals(6, cameraState().get("commandType").getAsInt());
        assertTrue(cameraState().get("moving").getAsBoolean());
        activity.exec("HikVisionPlayerPlugin", "sendPTZCommand", new JSONArray().put("stop").put("").put(100));
        assertEquals("success", await("stop").message);
        assertFalse(cameraState().get("moving").getAsBoolean());

        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("hk", "HK", LIVE_URL, "hik12345"));
        idle();
        activity.exec("HikVisionPlayerPlugin", "sendPTZCommand", new JSONArray().put("up").put("").put(21));
        assertEquals("success", only("up").message);
        List<String> sent = RealPlayManagerEx.getInstance().ptzCommands;
        assertEquals("START 21", sent.get(sent.size() - 1));
        activity.exec("HikVisionPlayerPlugin", "sendPTZCommand", new JSONArray().put("hkstop").put("").put(100));
        assertEquals("STOP 22", sent.get(sent.size() - 1));
    }

    @Test
    public void ptzCommandRefusedAnswersFailAndDuringPlaybackIsRefused() throws Exception {
        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("play", "HK2", LIVE_URL, "wrong-password"));
        activity.exec("HikVisionPlayerPlugin", "sendPTZCommand", new JSONArray().put("left").put("").put(4));
        JSUtil.Callback refused = await("left");
        assertEquals("fail", refused.message);
        assertEquals(JSUtil.ERROR, refused.status);
        // a refused command can be tried again
        activity.exec("HikVisionPlayerPlugin", "sendPTZCommand", new JSONArray().put("left again").put("").put(4));
        assertEquals("fail", await("left again").message);

        // an HTTP failure lets the same command go out again
        activity.migServiceURL = StandInServer.ADDRESS + "mig/ptz/none";
        activity.exec("HikVisionPlayerPlugin", "sendPTZCommand", new JSONArray().put("down").put("").put(9));
        assertEquals("fail", await("down").message);
        activity.exec("HikVisionPlayerPlugin", "sendPTZCommand", new JSONArray().put("again").put("").put(9));
        assertEquals("fail", await("again").message);

        // Setting IsPlayBack directly is enough; the PTZ call is refused during exec with the
        // playback text.
        activity.IsPlayBack = true;
        activity.exec("HikVisionPlayerPlugin", "sendPTZCommand", new JSONArray().put("pb").put("").put(4));
        assertEquals("回放过程不支持云控", only("pb").message);
    }

    /**
     * Playback arguments: callback id, playback URL, two recorded segments with +08:00 times, the
     * requested start time without an offset, and the camera type. The first segment starts at
     * 22:00 the evening before the requested day. The second runs from 14:00 that day to 02:00 the
     * day after.
     */
    private static JSONArray playback(String cb, String type) throws Exception {
        JSONArray segments = new JSONArray()
                .put(new JSONObject().put("beginTime", "2024-03-04T22:00:00.000+08:00").put("endTime", "2024-03-05T01:30:00.000+08:00").put("size", 1000))
                .put(new JSONObject().put("beginTime", "2024-03-05T14:00:00.000+08:00").put("endTime", "2024-03-06T02:00:00.000+08:00").put("size", 2000));
        return new JSONArray().put(cb).put("rtsp://127.0.0.1:554/playback/standinCam01").put(segments)
                .put("2024-03-05 00:00:00").put(type);
    }

    @Test
    public void a9_playbackShowsTimeBarAndDragSeeks() throws Exception {
        activity.exec("HikVisionPlayerPlugin", "startPlayBack", playback("pb", "HK2"));
        assertEquals("success", only("pb").message);
        assertEquals(2, activity.FileInfoList.size());
        assertEquals("2024-03-05T00:00:00.000+08:00", activity.FileInfoList.get(0).getBeginTime());
        assertEquals("2024-03-05T01:30:00.000+08:00", activity.FileInfoList.get(0).getEndTime());
        assertEquals("2024-03-05T23:59:59.000+08:00", activity.FileInfoList.get(1).getEndTime());
        long start = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToCalendar("2024-03-05T00:00:00.000+08:00").getTimeInMillis();
        assertEquals(start, activity.startTimeMillis);
        assertEquals(start + (24 * 3600 - 1) * 1000L, activity.stopTimeMillis);
        assertEquals("2024-03-05 00:00:00", activity.startTimeST.toString());
        assertTrue(activity.IsPlayBack);
        int w = width();
        // The time bar is screen-wide, 50 dp tall and sits just below the video: its top is 45 dp
        // plus w * 3 / 4, e.g. 90 + 540 = 630 px.
        assertBox(activity.timeBar, w, DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 45) + w * 3 / 4);
        assertEquals(start, activity.timeBar.mMiddleLineMillis);

        idle();
        TimeBarView bar = activity.timeBar;
        WebView page = activity.obtainWebView();
        // After a leftward drag the middle line must be later than start. The texture view must
        // also be resized to full width and to the screen height minus 240.
        dragTimeBar(page);
        long first = bar.mMiddleLineMillis;
        assertTrue(first > start);
        FrameLayout.LayoutParams seeked = (FrameLayout.LayoutParams) activity.textureView.getLayoutParams();
        assertEquals(w, seeked.width);
        assertEquals(DisplayUtil.getScreenHeight(activity) - 240, seeked.height);

        // the seek's video box covers the time bar; a second drag still reaches the bar and seeks
        page.loadUrl("about:blank");
        dragTimeBar(page);
        assertTrue(bar.mMiddleLineMillis > first);
        // The player's OSD time must match the middle line to the whole second, which shows the
        // seek reached the player.
        assertEquals(bar.mMiddleLineMillis / 1000, activity.mPlayer.getOSDTime() / 1000);

        // HK does not play back; after idle it answers with the unsupported-device text.
        activity.exec("HikVisionPlayerPlugin", "startPlayBack", playback("hk", "HK"));
        idle();
        assertEquals("8700设备不支持回放", only("hk").message);
    }

    /** A drag of 100px across the time bar, as the window delivers it, then the page's _cb_cod. */
    private void dragTimeBar(WebView page) throws Exception {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        activity.timeBar.getLocationInWindow(at);
        // Touches land 20 px into the bar in window coordinates. They go to the decor view, so
        // hit-testing through the whole hierarchy picks the receiver. The finger moves 100 px left
        // over 150 ms.
        int y = at[1] + 20;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 350, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 300, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 300, y, 0));
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the page to be sent _cb_cod('0','',''), idling every 20 ms; the
        // assert after the loop reports a timeout.
        while (!"javascript:_cb_cod('0','','');".equals(shadowOf(page).getLastLoadedUrl()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("javascript:_cb_cod('0','','');", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void playbackTimeBarFollowsThePlayerClock() throws Exception {
        activity.exec("HikVisionPlayerPlugin", "startPlayBack", playback("pb", "HK2"));
        long start = activity.timeBar.mMiddleLineMillis;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        long shown = activity.timeBar.mMiddleLineMillis;
        assertTrue(shown >= start + 2000 && shown <= start + 3500);
    }

    @Test
    public void timeBarHoldsItsTimeWhenTheFirstOfTwoFingersLifts() throws Exception {
        activity.exec("HikVisionPlayerPlugin", "startPlayBack", playback("pb", "HK2"));
        TimeBarView bar = activity.timeBar;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(pointers(down, down, MotionEvent.ACTION_DOWN, 600));
        // The index shifted into the action marks pointer 1 as the one going down.
        bar.dispatchTouchEvent(pointers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 600, 400));
        bar.dispatchTouchEvent(pointers(down, down + 20, MotionEvent.ACTION_POINTER_UP, 600, 400));
        long held = bar.mMiddleLineMillis;
        bar.dispatchTouchEvent(pointers(down, down + 30, MotionEvent.ACTION_MOVE, 400));
        assertEquals(held, bar.mMiddleLineMillis);
    }

    @Test
    public void pauseParksThePlayingVideoAndResumePlaysItAgain() {
        org.robolectric.android.controller.ActivityController<ZalviNiaWebAppActivity> controller =
                Robolectric.buildActivity(ZalviNiaWebAppActivity.class).setup();
        activity = controller.get();
        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("play", "HK2", LIVE_URL, "hik12345"));
        idle();
        // getWidth is the laid-out width, so a value above 1 shows the view was laid out at its
        // playing size before the pause.
        assertTrue(activity.textureView.getWidth() > 1);

        controller.pause();
        assertParked(activity.textureView);
        assertEquals(-1, activity.mPlayer.getOSDTime());
        activity.exec("HikVisionPlayerPlugin", "captureImage", new JSONArray().put("paused"));
        assertEquals("抓拍失败", only("paused").message);

        controller.resume();
        idle();
        assertBox(activity.textureView, width(), width() * 3 / 4, DisplayUtil.dip2px(activity, 45));
        activity.exec("HikVisionPlayerPlugin", "captureImage", new JSONArray().put("resumed"));
        assertEquals("抓拍成功,已保存至相册", only("resumed").message);
    }

    /**
     * Single-finger gesture on one view: the first point is DOWN, the last is UP, the rest are
     * MOVE, 20 ms apart. Two equal points make a tap.
     */
    private static void touch(View view, float[][] points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + 20 * i, action, points[i][0], points[i][1], 0);
            e.setLocation(points[i][0], points[i][1]);
            view.dispatchTouchEvent(e);
        }
    }

    /**
     * Builds one MotionEvent with a pointer per x value. Pointer ids equal their index, every y is
     * 200, pressure and size are 1, and meta, button, device, edge, source and flag fields are 0.
     */
    private static MotionEvent pointers(long down, long at, int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, at, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void a10_touchTogglesLayoutAndDragSendsItsDirection() {
        activity.exec("HikVisionPlayerPlugin", "checkPTZPermission", live("hk", "HK", LIVE_URL, "hik12345"));
        idle();
        View video = activity.surfaceView;
        List<String> sent = RealPlayManagerEx.getInstance().ptzCommands;

        long down = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(pointers(down, down, MotionEvent.ACTION_DOWN, 250));
        video.dispatchTouchEvent(pointers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 350));
        for (int i = 1; i <= 5; i++) {
            video.dispatchTouchEvent(pointers(down, down + 10 + 20 * i, MotionEvent.ACTION_MOVE, 250 - 30 * i, 350 + 30 * i));
        }
        video.dispatchTouchEvent(pointers(down, down + 150, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 500));
        video.dispatchTouchEvent(pointers(down, down + 160, MotionEvent.ACTION_UP, 100));
        assertTrue(String.valueOf(sent), sent.contains("START 11"));
        assertEquals("STOP 22", sent.get(sent.size() - 1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // A tap switches to landscape and fullscreen, and the surface view fills the landscape
        // screen: its width is the screen height and its height the portrait width, at top 0.
        touch(video, new float[][]{{100, 100}, {100, 100}});
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertBox(video, DisplayUtil.getScreenHeight(activity), width(), 0);

        // A 40 px drag right must start command 24 and end with STOP 22 on release; a 40 px drag
        // up starts 21. Neither drag counts as a tap, so the orientation stays landscape.
        touch(video, new float[][]{{100, 100}, {110, 100}, {140, 100}, {140, 100}});
        assertEquals("START 24", sent.get(sent.size() - 2));
        assertEquals("STOP 22", sent.get(sent.size() - 1));
        touch(video, new float[][]{{100, 100}, {100, 90}, {100, 60}, {100, 60}});
        assertEquals("START 21", sent.get(sent.size() - 2));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // A second tap returns to portrait and to the 3:4 box 45 dp down.
        touch(video, new float[][]{{100, 100}, {100, 100}});
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertBox(video, width(), width() * 3 / 4, DisplayUtil.dip2px(activity, 45));
    }
}
