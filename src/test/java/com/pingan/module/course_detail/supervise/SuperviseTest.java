package com.pingan.module.course_detail.supervise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.course.module.ai.face.FaceTestSupport;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.ZNSDKManager;
import com.pingan.module.course_detail.entity.CourseCompleteEvent;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SuperviseTest {
    private final List<Object> events = new ArrayList<>();
    private SuperviseFragment fragment;
    private StandInServer server;
    private FragmentActivity activity;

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
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SuperviseHelper.release(activity);
    }


    /** Starts supervision and waits until the window's camera hands its frames on. */
    private View start() {
        SuperviseHelper.startSupervise(activity, "c1", "cw1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View window = content.findViewById(com.pingan.course.module.ai.R.id.ai_supervise_view);
        assertTrue(window instanceof SuperviseView);
        fragment = SuperviseHelper.hasThisActivitySupervise(activity);
        assertNotNull(fragment);
        assertTrue(fragment.getView().getParent() == window);
        return window;
    }

    private int uploads() {
        synchronized (server.log) {
            int n = 0;
            for (String line : server.log) {
                if (line.equals("POST " + AddCourseSuperviseApi.PATH)) n++;
            }
            return n;
        }
    }

    private void await(int size) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static View cameraView(View window) {
        return ((FrameLayout) window.findViewById(R.id.sfpreview)).getChildAt(0);
    }

    @Test
    public void f4_detectedFaceIsUploadedAndCompletesTheCourseware() throws Exception {
        int before = uploads();
        View window = start();
        FaceTestSupport.deliver(cameraView(window), true, 15 + 3);
        await(1);
        CourseCompleteEvent done = (CourseCompleteEvent) events.get(0);
        assertEquals("supervise_complete", done.getName());
        assertEquals("cw1", done.getClassId());
        assertEquals(before + 1, uploads());
        assertTrue(fragment.getSuperViseInfo().isHasDetected());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void windowDragsByItsMarginsInsideTheScreen() {
        FrameLayout parent = new FrameLayout(activity);
        SuperviseView window = new SuperviseView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80, 100);
        params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
        params.rightMargin = 10;
        params.bottomMargin = 20;
        parent.addView(window, params);
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);

        touch(window, android.view.MotionEvent.ACTION_DOWN, 40, 50);
        touch(window, android.view.MotionEvent.ACTION_MOVE, 10, 0);
        assertEquals(40, params.rightMargin);
        assertEquals(70, params.bottomMargin);
        touch(window, android.view.MotionEvent.ACTION_MOVE, 100, 900);
        assertEquals(0, params.rightMargin);
        assertEquals(0, params.bottomMargin);
        touch(window, android.view.MotionEvent.ACTION_MOVE, -900, -2000);
        assertEquals(320, params.rightMargin);
        assertEquals(700, params.bottomMargin);
    }

    @Test
    public void countdownEndUploadsTheCurrentCameraFrame() throws Exception {
        int before = uploads();
        View window = start();
        FaceTestSupport.deliver(cameraView(window), true, 1);
        fragment.timeOver();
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
        SuperviseHelper.startSupervise(activity, "c1", "cw2");
        assertTrue(content.getChildAt(content.getChildCount() - 1) == window);
        assertEquals("cw2", fragment.getSuperViseInfo().getCourseWareId());
    }

    @Test
    public void noFacePastTheLimitPausesTheCourse() throws Exception {
        ZNSDKManager.getInstance().setFaceDetectTime(1);
        View window = start();
        FaceTestSupport.deliver(cameraView(window), false, 16);
        assertEquals("未检测到人脸", ((TextView) window.findViewById(R.id.tv_face_tips)).getText().toString());
        Thread.sleep(1100);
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
