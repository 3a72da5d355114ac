package com.pingan.module.course_detail.openplatform.iweb.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.base.activity.DetailHWActivity;
import com.pingan.base.module.http.api.learlogin.UploadFaceImg;
import com.pingan.common.ui.webview.js.FaceRecognizeJsInterface;
import com.pingan.course.module.ai.face.FaceTestSupport;
import com.pingan.course.module.ai.face.utils.FaceBitmapUtil;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.ZNSDKManager;
import com.pingan.module.course_detail.openplatform.view.view.WebFaceDetectorExceptionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import standin.StandInServer;

/**
 * An exam page in the app's bridge screen (ZNSDKManager.loadZN) runs its face check through
 * window.FaceRecognize; the camera stand-in shows a face or none.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFaceDetectorHelperTest {
    private DetailHWActivity activity;
    private ShadowWebView page;
    private FaceRecognizeJsInterface face;

    @Before
    public void setUp() {
        StandInServer.start();
        FaceTestSupport.addCameras();
        // A user the stand-in holds no enrolled face of.
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-f3", "um-f3-" + System.nanoTime(), "李四", "E3", "", false));
        activity = openExamPage();
        page = shadowOf(webView(activity.getWindow().getDecorView()));
        face = (FaceRecognizeJsInterface) page.getJavascriptInterface("FaceRecognize");
    }

    /** The exam page as the app opens it: ZNSDKManager.loadZN, ZNFragment in DetailHWActivity. */
    static DetailHWActivity openExamPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZNSDKManager.getInstance().init(host, "prd");
        ZNSDKManager.getInstance().loadZN(host, StandInServer.ADDRESS + "h5/exam.html");
        return Robolectric.buildActivity(DetailHWActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void show(boolean lit) {
        FaceTestSupport.deliver(((FrameLayout) activity.findViewById(R.id.sfpreview)).getChildAt(0), lit, 1);
    }

    /** Waits (up to 10 s) for the page's callback to run; the camera shows a face meanwhile if asked. */
    private String answer(String callbackId, boolean showFace) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (showFace) {
                show(true);
            }
            shadowOf(Looper.getMainLooper()).idle();
            String url = page.getLastLoadedUrl();
            if (url.startsWith("javascript:" + callbackId + "(")) {
                return url;
            }
            Thread.sleep(30);
        }
        return page.getLastLoadedUrl();
    }

    @Test
    public void f3_eachCaptureOfThePageIsAnsweredAndALostFaceShowsTheDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        face.startPreview();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlface).getVisibility());
        // No enrolled face to compare with: the check does not pass.
        face.startCapture("exam1", "attempt1", "onFace1");
        assertEquals("javascript:onFace1(0)", answer("onFace1", true));
        // The detection completes and detection rests for 10 s: a face lost meanwhile goes unseen.
        show(true);
        show(true);
        show(true);
        Thread.sleep(1100);
        show(false);
        TextView tips = activity.findViewById(R.id.tv_face_tips);
        assertEquals(activity.getString(R.string.face_decetor_detecting_message), tips.getText().toString());

        PaFaceDetectFrame enrolled = new PaFaceDetectFrame(FaceTestSupport.frame(true), FaceTestSupport.W, FaceTestSupport.H, 270);
        assertTrue(new UploadFaceImg("pw", "13800000000", "", FaceBitmapUtil.frameToBase64(enrolled, 30 * 1024)).build().blockingFirst().isSuccessful());
        // A capture within the 10 s waits for detection to resume. Once it has, the face missing
        // for over a second turns the box red and shows the exception dialog.
        face.startCapture("exam1", "attempt2", "onFace2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        show(false);
        assertEquals(activity.getString(R.string.face_decetor_exception_message), tips.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebFaceDetectorExceptionDialog);
        assertTrue(dialog.isShowing());

        // The face is back. A capture starts while the one before is still being checked (the
        // page's call reaches the main thread after the frame that uploads capture 2): each
        // answers its own callback (the one without an exam id is refused by the server).
        face.startCapture("", "attempt3", "onFace3");
        show(true);
        assertEquals("javascript:onFace2(1)", answer("onFace2", false));
        assertEquals("javascript:onFace3(0)", answer("onFace3", true));
        assertEquals(activity.getString(R.string.face_decetor_detecting_message), tips.getText().toString());
    }

    @Test
    public void withoutCameraPermissionThePageCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        face.startPreview();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.test_supervise_permission_tip), ShadowToast.getTextOfLatestToast());
    }
}
