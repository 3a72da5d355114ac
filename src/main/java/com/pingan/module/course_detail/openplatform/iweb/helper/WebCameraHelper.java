/*
 * Shows a device camera preview inside a container found in the given parent view, and tears it
 * down again. openCamera opens a camera through getCameraInstance, wraps it with its info and the
 * display rotation in a CameraPreview, and reveals the preview layout. closeCamera releases the
 * camera, empties the container and hides the layout. Both share the isCameraOpened flag, which
 * stops openCamera from opening twice until closeCamera resets it. destroy closes the camera and
 * drops the activity, after which openCamera returns without opening anything.
 */
package com.pingan.module.course_detail.openplatform.iweb.helper;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.CameraPreview;
import com.pingan.module.course_detail.R;

/**
 * Camera控制辅助类
 */
public class WebCameraHelper {

    private static final String TAG = "WebCameraHelper";

    private static final int CAMERA_ID = Camera.CameraInfo.CAMERA_FACING_BACK;

    private Activity mActivity;

    private Camera mCamera;

    private RelativeLayout mCameraPreviewLayout;
    private FrameLayout mCameraPreview;

    /**
     * Set before opening starts and cleared on each failure path and in closeCamera, so it is true
     * only while a preview is up.
     */
    private boolean isCameraOpened;


    public WebCameraHelper(Activity activity, View previewLayoutParent) {
        mActivity = activity;
        mCameraPreviewLayout = (RelativeLayout) previewLayoutParent.findViewById(R.id.camera_preview_layout);
        mCameraPreview = (FrameLayout) previewLayoutParent.findViewById(R.id.camera_preview);
    }

    public void closeCamera() {
        isCameraOpened = false;
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        if (mCameraPreview != null) {
            mCameraPreview.removeAllViews();
        }
        if (mCameraPreviewLayout != null) {
            mCameraPreviewLayout.setVisibility(View.GONE);
        }
    }

    public boolean openCamera() {
        // An open camera, a missing activity or a finishing activity all return true without
        // touching the camera, so callers see success in each case.
        if (isCameraOpened || mActivity == null || mActivity.isFinishing()) {
            return true;
        }
        // Set early; each failure return below resets it so a later call can retry.
        isCameraOpened = true;

        int cameraCount = Camera.getNumberOfCameras();
        // Any count other than two, such as one or three, fails here.
        if (cameraCount != 2) {
            // 目前不支持只有一个摄像头的情况
            isCameraOpened = false;
            return false;
        }
        // 打开前置摄像头
        mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera.CameraInfo info = null;

        // The info is filled only when the open succeeded, and it is handed to the preview
        // together with the camera.
        if (mCamera != null) {
            info = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        }

        if (mCamera == null) {
            // 打开摄像头发生异常
            isCameraOpened = false;
            return false;
        }
        // Create the preview view and add it to the preview container.
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();

        CameraPreview cameraPreview = new CameraPreview(mActivity, mCamera, info, rotation);
        // Clears any earlier preview so the container holds just this one.
        mCameraPreview.removeAllViews();
        mCameraPreview.addView(cameraPreview);
        mCameraPreviewLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance(int cameraId) {
        Camera c = null;
        try {
            // Camera.open throws a RuntimeException when the camera is in use or missing; catching
            // it turns that into a null return.
            c = Camera.open(cameraId); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            ZNLog.e(TAG, "Camera " + cameraId + " is not available: " + e.getMessage());
        }
        return c; // returns null if camera is unavailable
    }

    public void destroy() {
        closeCamera();
        // With the activity gone, any later openCamera call returns true at its first check.
        mActivity = null;
    }
}
