package com.pingan.module.course_detail.openplatform.iweb.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.base.activity.BaseFragment;
import com.pingan.base.module.http.api.exam.faceRecognition;
import com.pingan.course.module.ai.face.FaceTestSupport;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.openplatform.view.view.WebFaceDetectorExceptionDialog;
import com.pingan.module.course_detail.other.web.JSInterfaceHelper;
import com.tencent.smtt.sdk.WebView;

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
public class WebFaceDetectorHelperTest {
    private StandInServer server;
    private FragmentActivity activity;
    private View root;
    private WebView webView;
    private WebFaceDetectorHelper helper;

    @Before
    public void setUp() {
        server = StandInServer.start();
        FaceTestSupport.addCameras();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment fragment = new BaseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "exam").commitNow();
        root = LayoutInflater.from(activity).inflate(R.layout.web_face_detector_layout, null);
        activity.setContentView(root);
        webView = new WebView(activity);
        helper = new WebFaceDetectorHelper(fragment, root, new JSInterfaceHelper(webView));
    }

    private String lastUrl() {
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    private CameraPreviewFrames preview() {
        FrameLayout host = root.findViewById(R.id.sfpreview);
        return new CameraPreviewFrames(host.getChildAt(0));
    }

    /** Feeds frames through the preview's camera. */
    private static final class CameraPreviewFrames {
        private final View view;

        CameraPreviewFrames(View view) {
            this.view = view;
        }

        void show(boolean face, int count) {
            FaceTestSupport.deliver(view, face, count);
        }
    }

    @Test
    public void f3_detectedFaceIsCheckedAndTheAnswerReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        helper.startPreview();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlface).getVisibility());
        helper.startCapture("exam1", "attempt1", "onFace");
        preview().show(true, 16);
        for (int i = 0; i < 100 && lastUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("javascript:onFace(1)", lastUrl());
        assertTrue(server.log.contains("POST " + faceRecognition.PATH));
        assertEquals(activity.getString(R.string.face_decetor_detecting_message),
                ((TextView) root.findViewById(R.id.tv_face_tips)).getText().toString());

        // The face leaves for more than a second: the box turns red and the exception dialog shows.
        Thread.sleep(1100);
        preview().show(false, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.face_decetor_exception_message),
                ((TextView) root.findViewById(R.id.tv_face_tips)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebFaceDetectorExceptionDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutCameraPermissionThePageCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        helper.startPreview();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.test_supervise_permission_tip), ShadowToast.getTextOfLatestToast());
    }
}
