package com.pingan.course.module.ai.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.FrameLayout;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.course.module.ai.face.utils.FaceBitmapUtil;
import com.pingan.course.module.ai.face.utils.FaceDetectorInitHelper;
import com.pingan.course.module.ai.face.views.cameraview.impl.PreviewCallback;
import com.pingan.course.module.ai.face.views.cameraview.surfaceview.CameraSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceCameraTest {

    @Test
    public void previewOpensTheFrontCameraAndHandsFramesOn() {
        FaceTestSupport.addCameras();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        final List<byte[]> frames = new ArrayList<>();
        CameraSurfaceView view = FaceDetectorInitHelper.initFaceDetectPreview(host, new PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data) {
                frames.add(data);
            }
        });
        assertEquals(view, host.getChildAt(0));
        assertTrue(view.openCamera());
        assertTrue(view.openCamera());
        view.startPreview();
        assertEquals(1, view.getCameraMode());
        assertEquals(270, view.getCameraOri());
        assertTrue(view.getCameraWidth() > 0 && view.getCameraHeight() > 0);
        FaceTestSupport.deliver(view, true, 2);
        assertEquals(2, frames.size());
        view.relase();
    }

    @Test
    public void frameBecomesAnUprightJpegWithinTheLimit() {
        byte[] nv21 = FaceTestSupport.frame(true);
        PaFaceDetectFrame frame = new PaFaceDetectFrame(nv21, FaceTestSupport.W, FaceTestSupport.H, 90);
        String base64 = FaceBitmapUtil.frameToBase64(frame, 30 * 1024);
        byte[] jpeg = Base64.decode(base64, Base64.NO_WRAP);
        assertTrue(jpeg.length <= 30 * 1024);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertTrue(options.outHeight > options.outWidth);
        assertFalse(FaceBitmapUtil.frameToBase64UTF(frame, 30 * 1024).contains("+"));
        assertEquals(null, FaceBitmapUtil.cameraFrameToBase64(new byte[10], FaceTestSupport.W, FaceTestSupport.H, 0, 1024));
        assertNotNull(FaceBitmapUtil.cameraFrameToBase64(nv21, FaceTestSupport.W, FaceTestSupport.H, 0, 4 * 1024));
    }
}
