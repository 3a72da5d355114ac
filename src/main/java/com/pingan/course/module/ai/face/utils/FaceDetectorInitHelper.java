package com.pingan.course.module.ai.face.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.pingan.course.module.ai.face.views.cameraview.impl.PreviewCallback;
import com.pingan.course.module.ai.face.views.cameraview.surfaceview.CameraSurfaceView;

/**
 * Gets a face detector for a screen and puts the camera preview into it.
 */
public class FaceDetectorInitHelper {

    public interface InitCallback {
        void initSuccess(PaFaceDetectorManager paFaceDetectorManager);

        /**
         * @param isDataError true when the camera may be used and only the detector could not be
         *                    set up (its data); false when the camera permission is missing.
         */
        void initFail(boolean isDataError, Throwable e);
    }

    /**
     * Answers on the calling thread: initFail(false, ..) without the camera permission,
     * initFail(true, ..) when the detector cannot be created, else initSuccess.
     */
    public static void init(Activity activity, InitCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            callback.initFail(false, new SecurityException("camera permission denied"));
            return;
        }
        PaFaceDetectorManager manager;
        try {
            manager = new PaFaceDetectorManager(activity.getApplicationContext());
        } catch (RuntimeException e) {
            callback.initFail(true, e);
            return;
        }
        callback.initSuccess(manager);
    }

    public static CameraSurfaceView initFaceDetectPreview(FrameLayout host, PreviewCallback callback) {
        return initFaceDetectPreview(host, callback, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * width and height are layout sizes (-1 fills the host); the preview is centred in the host.
     */
    public static CameraSurfaceView initFaceDetectPreview(FrameLayout host, PreviewCallback callback,
                                                          int width, int height) {
        CameraSurfaceView surfaceView = new CameraSurfaceView(host.getContext(), callback);
        host.removeAllViews();
        host.addView(surfaceView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        return surfaceView;
    }
}
