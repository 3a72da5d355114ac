/*
 * Runs FaceCaptureCheckActivity end to end. Before each test, cameras come from FaceTestSupport,
 * camera permission is granted, a user is logged in, and uploads go to StandInServer. capture
 * starts the screen with the verify-from value and verification code as extras, presses start, and
 * feeds face frames to the CameraSurfaceView. awaitDialog then polls the main looper until a
 * dialog shows. uploads counts UploadFaceImg posts in the server's log, so tests compare counts
 * before and after an action to see that one upload happened.
 */
package com.pingan.course.module.ai.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.base.module.http.api.learlogin.UploadFaceImg;
import com.pingan.course.module.ai.R;
import com.pingan.course.module.ai.face.activity.FaceCaptureCheckActivity;
import com.pingan.course.module.ai.face.activity.FaceSettingsActivity;
import com.pingan.course.module.ai.face.utils.FaceConstant;
import com.pingan.course.module.ai.face.views.cameraview.surfaceview.CameraSurfaceView;
import com.pingan.course.module.ai.mobile.AIMobileVerifyActivity;
import com.pingan.jar.utils.common.LoginBusiness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureCheckActivityTest {
    /**
     * Kept so that uploads can read the request log of the server started in setUp.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        FaceTestSupport.addCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid1", "um1", "张三", "e1", "", false));
    }

    private static Intent intent(int from, String code) {
        // from picks the caller flow (the tests use 0, 1 and 3); code travels as verifyCode, and
        // the tests expect "000000" to be refused and "123456" or "" to succeed.
        return new Intent(RuntimeEnvironment.getApplication(), FaceCaptureCheckActivity.class)
                .putExtra(AIMobileVerifyActivity.KEY_VERIFY_FROM, from)
                .putExtra("password", "pw").putExtra("phoneNumber", "13800000000").putExtra("verifyCode", code);
    }

    /** Starts the screen, presses start and shows a face to the camera until the detection completes. */
    private static FaceCaptureCheckActivity capture(int from, String code) {
        FaceCaptureCheckActivity activity = Robolectric.buildActivity(FaceCaptureCheckActivity.class, intent(from, code)).setup().get();
        activity.findViewById(R.id.start_capture_button).performClick();
        // Idling runs the work the click posted before the camera view is read from frame_layout
        // and given frames.
        shadowOf(Looper.getMainLooper()).idle();
        CameraSurfaceView view = (CameraSurfaceView) ((FrameLayout) activity.findViewById(R.id.frame_layout)).getChildAt(0);
        FaceTestSupport.deliver(view, true, 15 + 6);
        return activity;
    }

    static Dialog awaitDialog() throws InterruptedException {
        // Up to 100 rounds of idling and a 100 ms sleep, about 10 seconds in all; the sleep lets
        // background work progress between idles.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    private int uploads() {
        // Synchronizing on server.log keeps the count consistent while lines may still be appended
        // to it.
        synchronized (server.log) {
            int n = 0;
            for (String line : server.log) {
                // Only exact "POST " plus path lines count, so other requests to the server are
                // ignored.
                if (line.equals("POST " + UploadFaceImg.PATH)) n++;
            }
            return n;
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void f1_detectedFaceIsUploadedThenSuccessLeadsToSettings() throws Exception {
        int before = uploads();
        FaceCaptureCheckActivity activity = capture(0, "123456");
        Dialog dialog = awaitDialog();
        assertEquals(before + 1, uploads());
        // The success dialog uses the title_tv and right_btn ids of the common ui module, so that
        // R is named in full.
        assertEquals(activity.getString(R.string.face_capture_success_dialog_title), text(dialog, com.pingan.common.ui.R.id.title_tv));
        // A successful capture is also expected to switch face login on.
        assertTrue(FaceConstant.isFaceEnabled(activity));
        dialog.findViewById(com.pingan.common.ui.R.id.right_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromCourseOrPracticeTheCallerGetsResultOk() throws Exception {
        // From value 1 with an empty code still succeeds; its right button is labelled to continue
        // the course and returns RESULT_OK.
        FaceCaptureCheckActivity course = capture(1, "");
        Dialog dialog = awaitDialog();
        assertEquals(course.getString(R.string.ai_real_name_continue_course), text(dialog, com.pingan.common.ui.R.id.right_btn));
        dialog.findViewById(com.pingan.common.ui.R.id.right_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(course).getResultCode());
        assertTrue(course.isFinishing());

        // From value 3 shows a different dialog that uses the module's own ai_open_face_mark and
        // ai_open_face_confirm ids.
        FaceCaptureCheckActivity practice = capture(3, "123456");
        Dialog open = awaitDialog();
        assertEquals(practice.getString(R.string.ai_face_verify_success_mark), text(open, R.id.ai_open_face_mark));
        open.findViewById(R.id.ai_open_face_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(practice).getResultCode());
    }

    @Test
    public void refusedUploadShowsFailedDialogWhoseExitLeavesWithoutResult() throws Exception {
        FaceCaptureCheckActivity activity = capture(1, "000000");
        Dialog dialog = awaitDialog();
        assertEquals(activity.getString(R.string.face_capture_failed_dialog_title), text(dialog, com.pingan.common.ui.R.id.title_tv));
        assertEquals(activity.getString(R.string.face_capture_failed_dialog_retry), text(dialog, com.pingan.common.ui.R.id.right_btn));
        // Retry: detection starts again a second later and the next face is uploaded again.
        int before = uploads();
        dialog.findViewById(com.pingan.common.ui.R.id.right_btn).performClick();
        assertTrue(!dialog.isShowing());
        // Each round waits 100 ms, idles, reads the current camera view again and delivers one
        // face frame, for at most 30 rounds or until a new upload is logged.
        for (int i = 0; i < 30 && uploads() == before; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            CameraSurfaceView view = (CameraSurfaceView) ((FrameLayout) activity.findViewById(R.id.frame_layout)).getChildAt(0);
            FaceTestSupport.deliver(view, true, 1);
        }
        dialog = awaitDialog();
        assertEquals(before + 1, uploads());
        // left_btn leaves without setting a result, so the code stays RESULT_CANCELED.
        dialog.findViewById(com.pingan.common.ui.R.id.left_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutCameraPermissionTheScreenCloses() {
        // The denial overrides the grant from setUp, so the screen is expected to finish during
        // setup and toast the camera-permission failure.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FaceCaptureCheckActivity activity = Robolectric.buildActivity(FaceCaptureCheckActivity.class, intent(0, "")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.permission_camera_get_fail), ShadowToast.getTextOfLatestToast());
    }
}
