/*
 * Pairs a FaceCamera with this view's surface. The constructor hands the frame callback to the
 * camera and registers for surface events. The camera gets the surface from whichever comes last,
 * openCamera or surfaceCreated, and mSurfaceReady tells openCamera whether the surface already
 * exists.
 */
package com.pingan.course.module.ai.face.views.cameraview.surfaceview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pingan.course.module.ai.face.views.cameraview.impl.PreviewCallback;

/**
 * Face-detect preview on a SurfaceView: the camera shows on the surface once it exists, and each
 * preview frame goes to the PreviewCallback.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final FaceCamera mFaceCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean mSurfaceReady;

    public CameraSurfaceView(Context context, PreviewCallback callback) {
        super(context);
        mFaceCamera = new FaceCamera(context);
        mFaceCamera.setCallback(callback);
        getHolder().addCallback(this);
    }

    public boolean openCamera() {
        boolean opened = mFaceCamera.open();
        // If the surface already exists, it is handed to the opened camera now; otherwise
        // surfaceCreated does it later.
        if (opened && mSurfaceReady) {
            mFaceCamera.setDisplay(getHolder());
        }
        return opened;
    }

    public void startPreview() {
        mFaceCamera.startPreview();
    }

    public void stopPreview() {
        mFaceCamera.stopPreview();
    }

    public void relase() {
        mFaceCamera.release();
    }

    public int getCameraMode() {
        return mFaceCamera.getCameraMode();
    }

    public int getCameraOri() {
        return mFaceCamera.getCameraOri();
    }

    public int getCameraWidth() {
        return mFaceCamera.getCameraWidth();
    }

    public int getCameraHeight() {
        return mFaceCamera.getCameraHeight();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        mFaceCamera.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Size or format changes only refresh the display orientation; the preview is not
        // restarted here.
        mFaceCamera.updateDisplayOrientation();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }
}
