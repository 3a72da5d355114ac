/*
 * Robolectric tests of course supervision. Supervision puts a camera window over an activity, the
 * tests feed face frames to it, count uploads in the StandInServer request log, and collect
 * CourseCompleteEvent and SuperviseEven objects through EventBus. Each test starts the server,
 * adds cameras, grants the camera permission and registers itself as subscriber before it builds a
 * plain FragmentActivity. tearDown undoes the shared state: subscription, supervision on that
 * activity, pushed screens and the static course item. The tests cover the path from a course page
 * to a completed courseware, survival across pause, dragging, the countdown upload, a repeated
 * start and the pause when no face is seen.
 */
package com.pingan.module.course_detail.supervise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.base.activity.DetailActivity;
import com.pingan.course.module.ai.face.FaceTestSupport;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.Screens2Support;
import com.pingan.module.course_detail.VideoParam;
import com.pingan.module.course_detail.ZNSDKManager;
import com.pingan.module.course_detail.activity.VideoBiliActivity;
import com.pingan.module.course_detail.entity.CourseCompleteEvent;
import com.pingan.module.course_detail.fragment.CourseCatalogFragment;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.http.AddCourseSuperviseApi;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SuperviseTest {
    /**
     * Filled by both onEvent methods in arrival order. noFacePastTheLimitPausesTheCourse reads
     * index 0, so it depends on its pause event being the first one posted after setUp.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Set by start() or by the F4 test from SuperviseHelper.hasThisActivitySupervise. It stays
     * null in tests that call neither.
     */
    private SuperviseFragment fragment;
    private StandInServer server;
    private FragmentActivity activity;

    /**
     * EventBus delivers by parameter type, so this method and the next both add to the same list.
     */
    @Subscribe
    public void onEvent(CourseCompleteEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(SuperviseEven event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        FaceTestSupport.addCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registered before any supervision starts, so events posted while a window opens are not
        // missed.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Runs after unregistering, so events raised while supervision is released are not added
        // to the list.
        SuperviseHelper.release(activity);
        Screens2Support.closeAll();
        // courseItem is static, and the F4 test waits for it to become non-null. Clearing it here
        // keeps one test's course from satisfying that wait in the next test.
        PaCourseInfoFragment.courseItem = null;
    }


    /** Starts supervision and waits until the window's camera hands its frames on. */
    private View start() {
        SuperviseHelper.startSupervise(activity, "c1", "cw1");
        // Advances main-looper time by 600 ms. This goes past the 500 ms after which the window
        // starts handing camera frames on, so frames delivered after start() can reach detection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View window = content.findViewById(com.pingan.course.module.ai.R.id.ai_supervise_view);
        assertTrue(window instanceof SuperviseView);
        fragment = SuperviseHelper.hasThisActivitySupervise(activity);
        assertNotNull(fragment);
        // The fragment's view must be a direct child of the window, not placed elsewhere in the
        // content.
        assertTrue(fragment.getView().getParent() == window);
        return window;
    }

    private int uploads() {
        // The log is locked while it is read. Only lines exactly equal to "POST " plus the upload
        // path are counted.
        synchronized (server.log) {
            int n = 0;
            for (String line : server.log) {
                if (line.equals("POST " + AddCourseSuperviseApi.PATH)) n++;
            }
            return n;
        }
    }

    /**
     * The preview is the first child of the sfpreview frame. FaceTestSupport.deliver feeds its
     * frames to that view.
     */
    private static View cameraView(View window) {
        return ((FrameLayout) window.findViewById(R.id.sfpreview)).getChildAt(0);
    }

    /**
     * F4 as a user reaches it: the supervised audio course C1022 played from its course page, the supervision tip
     * accepted. The window hands camera frames on 500 ms after it opens and lets the first 15 pass; the face SDK
     * stand-in completes a detection on the 3rd lit frame after them. The face is then encoded on an io thread and
     * uploaded over HTTP, so supervise_complete is awaited up to 10 s, idling the main looper every 100 ms.
     */
    @Test
    public void f4_supervisedCoursePlayUploadsADetectedFaceAndCompletesTheCourseware() throws Exception {
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
        // MediaInfo takes a duration (300000 ms) and a preparation delay. A negative delay such as
        // -1 means the shadow player never becomes prepared on its own.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300000, -1));
        ShadowSettings.setCanDrawOverlays(true);
        // Taken before the course page opens, so the final check counts only the upload this test
        // causes, whatever earlier tests left in the log.
        int before = uploads();
        PaCourseInfoFragment.courseItem = null;
        DetailActivity page = Screens2Support.push(PaCourseInfoFragment.newInstance("", "C1022", "", 0, "", "test", false));
        // The catalog fragment and its views exist only after the course details have loaded.
        // clickItem needs both, so the wait checks all three conditions.
        Await.until(() -> PaCourseInfoFragment.courseItem != null && catalog(page) != null && catalog(page).getRootView() != null);
        catalog(page).clickItem(2);
        // Clicking the item shows the supervision tip, and its right button accepts it.
        ShadowDialog.getLatestDialog().findViewById(com.pingan.common.ui.R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View window = page.findViewById(com.pingan.course.module.ai.R.id.ai_supervise_view);
        fragment = SuperviseHelper.hasThisActivitySupervise(page);
        FaceTestSupport.deliver(cameraView(window), true, 15 + 3);
        CourseCompleteEvent done = null;
        // Each round rescans every collected event and looks for one named supervise_complete. The
        // loop ends as soon as done is set.
        for (int i = 0; i < 100 && done == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object e : events) {
                if (e instanceof CourseCompleteEvent && "supervise_complete".equals(((CourseCompleteEvent) e).getName())) done = (CourseCompleteEvent) e;
            }
            Thread.sleep(100);
        }
        assertEquals("CW1022A", done.getClassId());
        // Exactly one new upload must have reached the server for the detected face.
        assertEquals(before + 1, uploads());
        assertTrue(fragment.getSuperViseInfo().isHasDetected());
    }

    /**
     * Looks only at fragments added directly to the page's fragment manager. It returns null until
     * the catalog is added, which the F4 wait relies on.
     */
    private static CourseCatalogFragment catalog(DetailActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseCatalogFragment) return (CourseCatalogFragment) f;
        }
        return null;
    }

    /**
     * Builds a one-pointer event at (x, y) in the view's own coordinates, with both down time and
     * event time set to now. The event is recycled after it is dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void supervisionOnTheVideoScreenComesBackAfterItPauses() {
        SuperviseHelper.init(activity);
        VideoParam param = new VideoParam();
        param.setUrl(StandInServer.ADDRESS + "learn/app/media/V1.mp4");
        VideoBiliActivity.playView(RuntimeEnvironment.getApplication(), param);
        // The intent that playView started is read back from the shadow application and used to
        // build the video activity under a controller.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<VideoBiliActivity> video = Robolectric.buildActivity(VideoBiliActivity.class, intent).setup();
        SuperviseHelper.startSupervise(video.get(), "c1", "cw1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SuperviseHelper.hasThisActivitySupervise(video.get()));
        // Pausing and resuming the activity must leave a supervise fragment registered for it.
        video.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SuperviseHelper.hasThisActivitySupervise(video.get()));
        // Runs the activity to destroyed so it does not outlive the test.
        video.pause().stop().destroy();
    }

    @Test
    public void windowDragsByItsMarginsInsideTheScreen() {
        FrameLayout parent = new FrameLayout(activity);
        SuperviseView window = new SuperviseView(activity);
        // The window is 80x100 and anchored bottom-right. Its drag therefore moves rightMargin and
        // bottomMargin, which run from 0 up to 400-80=320 and 800-100=700.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80, 100);
        params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
        params.rightMargin = 10;
        params.bottomMargin = 20;
        parent.addView(window, params);
        activity.setContentView(parent);
        // Measured and laid out by hand at 400x800, so the drag limits are known without a real
        // screen.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);

        touch(window, android.view.MotionEvent.ACTION_DOWN, 40, 50);
        // A move 30 left and 50 up from the down point raises rightMargin from 10 to 40 and
        // bottomMargin from 20 to 70.
        touch(window, android.view.MotionEvent.ACTION_MOVE, 10, 0);
        assertEquals(40, params.rightMargin);
        assertEquals(70, params.bottomMargin);
        // A move far right and down would push both margins below zero, so they stop at 0.
        touch(window, android.view.MotionEvent.ACTION_MOVE, 100, 900);
        assertEquals(0, params.rightMargin);
        assertEquals(0, params.bottomMargin);
        // A move far left and up stops at the largest margins that keep the window on screen: 320
        // and 700.
        touch(window, android.view.MotionEvent.ACTION_MOVE, -900, -2000);
        assertEquals(320, params.rightMargin);
        assertEquals(700, params.bottomMargin);
    }

    @Test
    public void countdownEndUploadsTheCurrentCameraFrame() throws Exception {
        int before = uploads();
        View window = start();
        // Gives the window one lit frame as its current image. timeOver is then called directly
        // instead of waiting for a countdown.
        FaceTestSupport.deliver(cameraView(window), true, 1);
        fragment.timeOver();
        // Polls for up to about 10 s, idling the main looper each round until the upload count
        // rises.
        for (int i = 0; i < 100 && uploads() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(before + 1, uploads());
    }

    @Test
    public void anotherStartRaisesTheWindowAboveNewerViews() {
        View window = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(new View(activity));
        // A second start on the same activity must move the existing window back to the top of
        // content and switch its info to cw2.
        SuperviseHelper.startSupervise(activity, "c1", "cw2");
        assertTrue(content.getChildAt(content.getChildCount() - 1) == window);
        assertEquals("cw2", fragment.getSuperViseInfo().getCourseWareId());
    }

    @Test
    public void noFacePastTheLimitPausesTheCourse() throws Exception {
        // Sets the face limit to 1; the real sleep of 1100 ms below passes that limit.
        ZNSDKManager.getInstance().setFaceDetectTime(1);
        View window = start();
        // Sixteen unlit frames: the window lets the first 15 pass, so the 16th is the first
        // judged, and it sets the no-face tip.
        FaceTestSupport.deliver(cameraView(window), false, 16);
        assertEquals("未检测到人脸", ((TextView) window.findViewById(R.id.tv_face_tips)).getText().toString());
        Thread.sleep(1100);
        // One more unlit frame after the limit has passed posts the pause event and shows the
        // supervise error dialog.
        FaceTestSupport.deliver(cameraView(window), false, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.get(0) instanceof SuperviseEven);
        assertTrue(((SuperviseEven) events.get(0)).isPause());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.course_supervise_error),
                ((TextView) dialog.findViewById(com.pingan.common.ui.R.id.title_tv)).getText().toString());
    }
}
