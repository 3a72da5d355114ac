/*
 * Checks the web camera helper and the draggable face box. The camera() helper registers each
 * camera's id, facing and sensor orientation with ShadowCamera. WebCameraHelper then opens the
 * front camera into the inflated preview layout and closes it again, or reports failure when only
 * one camera exists. The drag test opens the exam page through WebFaceDetectorHelperTest and shows
 * the face box through the page's FaceRecognize interface. It fixes the layout to known sizes and
 * feeds synthetic touches to check where the box moves and which steps are dropped.
 */
package com.pingan.module.course_detail.openplatform.iweb.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.common.ui.webview.js.FaceRecognizeJsInterface;
import com.pingan.course.module.ai.face.FaceTestSupport;
import com.pingan.module.course_detail.CameraPreview;
import com.pingan.module.course_detail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebCameraAndDragTest {

    /**
     * Registers one camera keyed by id; ShadowCamera keeps this static, so each test clears it
     * first to drop cameras added by other tests.
     */
    private static void camera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void s10_frontCameraPreviewShowsAndCloses() {
        ShadowCamera.clearCameraInfo();
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 0);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.web_camera_preview_layout, null);
        activity.setContentView(root);
        WebCameraHelper helper = new WebCameraHelper(activity, root);

        assertTrue(helper.openCamera());
        // Id 1 is the front-facing camera registered above, so the helper chose the front camera
        // even though the back camera has the lower id.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ViewGroup preview = root.findViewById(R.id.camera_preview);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        assertEquals(View.VISIBLE, root.findViewById(R.id.camera_preview_layout).getVisibility());
        // The front camera's own info turns the picture: (360 - 270) % 360.
        CameraPreview cameraPreview = (CameraPreview) preview.getChildAt(0);
        // The camera is read by reflection from CameraPreview's mCamera field, so the orientation
        // set on it and its release can be checked on the shadow.
        Camera camera = org.robolectric.util.ReflectionHelpers.getField(cameraPreview, "mCamera");
        assertEquals(90, org.robolectric.Shadows.shadowOf(camera).getDisplayOrientation());

        helper.closeCamera();
        assertEquals(0, preview.getChildCount());
        assertEquals(View.GONE, root.findViewById(R.id.camera_preview_layout).getVisibility());
        // Closing removes the preview view, hides the layout and releases the camera, so a later
        // openCamera starts from a free camera.
        assertTrue(org.robolectric.Shadows.shadowOf(camera).isReleased());
    }

    @Test
    public void oneCameraOnlyIsRefused() {
        ShadowCamera.clearCameraInfo();
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.web_camera_preview_layout, null);
        assertFalse(new WebCameraHelper(activity, root).openCamera());
    }

    /**
     * Down time and event time are both now and meta state is 0; going through dispatchTouchEvent
     * lets the box's touch handling see the event, and recycle returns the event to the pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void s10_faceBoxDragsOnlyInsideItsParent() {
        StandInServer.start();
        FaceTestSupport.addCameras();
        // CAMERA must be granted before startPreview; without it the page closes instead, as
        // WebFaceDetectorHelperTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = WebFaceDetectorHelperTest.openExamPage();
        // The exam page shows its face box (window.FaceRecognize.startPreview()).
        Object face = shadowOf(WebFaceDetectorHelperTest.webView(activity.getWindow().getDecorView())).getJavascriptInterface("FaceRecognize");
        ((FaceRecognizeJsInterface) face).startPreview();
        // Idle so the posted work that shows the face box has run before its visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        View box = activity.findViewById(R.id.rlface);
        View root = (View) box.getParent();
        assertEquals(View.VISIBLE, box.getVisibility());
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 800);
        // Parent is 400 x 800 and the box spans (100,100) to (200,220), so it is 100 wide and 120
        // tall; these bounds set the drag limits below.
        box.layout(100, 100, 200, 220);

        touch(box, MotionEvent.ACTION_DOWN, 10, 10);
        // Down at (10,10), then move to (60,40): the delta (50,30) takes the box from (100,100) to
        // (150,130).
        touch(box, MotionEvent.ACTION_MOVE, 60, 40);
        assertEquals(150, box.getLeft());
        assertEquals(130, box.getTop());
        // A step past the top edge is dropped whole.
        touch(box, MotionEvent.ACTION_MOVE, 60, -200);
        assertEquals(150, box.getLeft());
        assertEquals(130, box.getTop());
        // From (60,-200) to (300,-200) the delta is 240 in x, which would put the box's right edge
        // at 490, past the parent's 400, so this step is dropped too.
        touch(box, MotionEvent.ACTION_MOVE, 300, -200);
        assertEquals(150, box.getLeft());
        touch(box, MotionEvent.ACTION_MOVE, 310, -180);
        // From (300,-200) to (310,-180) the delta is (10,20), giving (160,150); the drag is
        // measured from the last touch point even when that step was dropped.
        assertEquals(160, box.getLeft());
        assertEquals(150, box.getTop());
    }
}
