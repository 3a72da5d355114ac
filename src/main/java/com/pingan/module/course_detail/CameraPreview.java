/*
 * Binds a camera to this view's surface. The constructor sets the preview rotation, surfaceCreated
 * attaches the holder and starts the preview, and surfaceDestroyed stops it. The camera is passed
 * in already open, and this class never releases it.
 */
package com.pingan.module.course_detail;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows an open camera's preview, turned to the display rotation (a Surface.ROTATION_* value)
 * by the camera's info, from the moment its surface exists until it goes.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private final Camera mCamera;

    public CameraPreview(Activity activity, Camera camera, Camera.CameraInfo info, int rotation) {
        super(activity);
        mCamera = camera;
        if (info != null) {
            // rotation counts quarter turns, so ROTATION_90 (1) gives 90 degrees.
            int degrees = rotation * 90;
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front camera is mirrored, so the sum is inverted. With orientation 270 and
                // rotation 1, (270+90)%360 is 0, and the result is (360-0)%360 = 0.
                result = (360 - (info.orientation + degrees) % 360) % 360;
            } else {
                // For the back camera, orientation 90 with rotation 0 gives 90, and with rotation
                // 1 gives 0.
                result = (info.orientation - degrees + 360) % 360;
            }
            mCamera.setDisplayOrientation(result);
        }
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "preview failed: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop preview failed: " + e);
        }
    }
}
