/*
 * Owns one android.hardware.Camera for the preview views and forwards its preview frames to a
 * PreviewCallback. open picks the front camera, or camera 0 if none faces front. It asks for NV21
 * frames at the supported size whose area is closest to 640x480, reads back the size the camera
 * accepted and turns the picture to match the display. A caller then sets a texture or
 * SurfaceHolder and calls startPreview. stopPreview keeps the camera open, while release frees it
 * so a later open starts fresh. The CameraInfo filled in open answers the mode and orientation
 * getters.
 */
package com.pingan.course.module.ai.face.views.cameraview.surfaceview;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.pingan.course.module.ai.face.views.cameraview.impl.PreviewCallback;

import java.io.IOException;
import java.util.List;

/**
 * The camera behind both preview views: opens the front camera (the first camera when there is
 * none), asks for NV21 frames near 640x480, keeps the picture turned to the display and hands every
 * preview frame to the PreviewCallback.
 */
class FaceCamera implements Camera.PreviewCallback {
    private static final String TAG = "FaceCamera";
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private final Context mContext;
    /**
     * Filled in open with the chosen camera's info. Its facing and orientation drive
     * updateDisplayOrientation and the getters, and they stay set after release.
     */
    private final Camera.CameraInfo mInfo = new Camera.CameraInfo();
    private Camera mCamera;
    private PreviewCallback mCallback;
    /**
     * Holds the preview size the camera reports after setParameters, which may differ from the one
     * asked for. Stays 0 until an open succeeds.
     */
    private int mWidth;
    private int mHeight;

    FaceCamera(Context context) {
        mContext = context;
    }

    void setCallback(PreviewCallback callback) {
        mCallback = callback;
    }

    /**
     * Opening an open camera keeps it, so a screen that only stopped the preview can open again.
     */
    boolean open() {
        if (mCamera != null) {
            return true;
        }
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            return false;
        }
        // Defaults to camera 0 when no camera faces front.
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, mInfo);
            if (mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        // Read again because, when no camera faces front, the loop leaves mInfo holding the last
        // camera it checked rather than camera 0.
        Camera.getCameraInfo(id, mInfo);
        try {
            mCamera = Camera.open(id);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = pickSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            // The size is read back from the camera rather than taken from the request, because
            // callers use these values to interpret each frame.
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            mWidth = previewSize.width;
            mHeight = previewSize.height;
            updateDisplayOrientation();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera " + id + " failed: " + e);
            release();
            return false;
        }
    }

    /**
     * Chooses by area alone, not aspect ratio, and the strict comparison keeps the first of equal
     * distance. Example: for 320x240 (76800), 640x480 (307200) and 1280x720 (921600), the
     * distances to 307200 are 230400, 0 and 614400, so 640x480 wins. An empty or null list gives
     * null, and the camera keeps its own size.
     */
    private static Camera.Size pickSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (best == null || Math.abs(size.width * size.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)
                    < Math.abs(best.width * best.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)) {
                best = size;
            }
        }
        return best;
    }

    void setDisplay(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "preview display: " + e);
        }
    }

    void setTexture(SurfaceTexture texture) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(texture);
        } catch (IOException e) {
            Log.e(TAG, "preview texture: " + e);
        }
    }

    void updateDisplayOrientation() {
        if (mCamera == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The rotation constants run 0 to 3, so multiplying by 90 gives degrees. Without a window
        // service the display counts as unrotated.
        int degrees = windowManager == null ? 0 : windowManager.getDefaultDisplay().getRotation() * 90;
        int result;
        if (mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front picture is mirrored, so the sum is turned the other way. Orientation 270
            // on an unrotated display gives (360 - 270) % 360 = 90. The outer % 360 makes a sum of
            // 0 come out as 0 rather than 360.
            result = (360 - (mInfo.orientation + degrees) % 360) % 360;
        } else {
            // Example for the back camera: orientation 90 with the display at 90 gives (90 - 90 +
            // 360) % 360 = 0. Adding 360 keeps the result from going negative.
            result = (mInfo.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);
    }

    void startPreview() {
        if (mCamera == null) {
            return;
        }
        // The callback is set on every start because stopPreview and release clear it.
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    void stopPreview() {
        if (mCamera == null) {
            return;
        }
        // The callback is cleared before stopping, so no frame arrives after the preview is
        // stopped.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
    }

    void release() {
        if (mCamera == null) {
            return;
        }
        // After release, mCamera is null, so every other method returns early and open builds a
        // new camera.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped while no callback is set.
        if (mCallback != null && data != null) {
            mCallback.onPreviewFrame(data);
        }
    }

    int getCameraMode() {
        return mInfo.facing;
    }

    int getCameraOri() {
        return mInfo.orientation;
    }

    int getCameraWidth() {
        return mWidth;
    }

    int getCameraHeight() {
        return mHeight;
    }
}
