/*
 * Shows the camera preview on a TextureView and drives a FaceCamera through the texture's life.
 * initPreview must run first: it scales and attaches the view, opens the camera and records
 * whether the camera can be used. The preview starts at once if the texture already exists, or
 * later in onSurfaceTextureAvailable. The other public methods forward to the FaceCamera, which
 * owns the camera and passes frames to the PreviewCallback.
 */
package com.pingan.course.module.ai.face.views.cameraview.surfaceview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pingan.course.module.ai.face.views.cameraview.impl.PreviewCallback;

/**
 * Face-detect preview on a TextureView (the small supervise window): initPreview adds it to its
 * parent, opens the camera and starts the preview; frames go to the PreviewCallback once set.
 */
public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private final FaceCamera mFaceCamera;
    /**
     * Set by initPreview and cleared by relase. onSurfaceTextureAvailable starts the preview only
     * while it is true, so a texture that arrives after release does not restart the camera.
     */
    private boolean mCameraCanUse;

    public CameraTextureView(Context context) {
        super(context);
        mFaceCamera = new FaceCamera(context);
        setSurfaceTextureListener(this);
    }

    /**
     * scale enlarges the picture inside the given size (1 shows it as it is).
     */
    public void initPreview(FrameLayout parent, FrameLayout.LayoutParams lp, float scale) {
        // Scaling happens around the view's centre, so a scale above 1 crops the edges that fall
        // outside the size given in lp.
        setScaleX(scale);
        setScaleY(scale);
        parent.addView(this, lp);
        mCameraCanUse = mFaceCamera.open();
        if (mCameraCanUse) {
            // A view just added usually has no texture yet. Then only startPreview runs here, and
            // onSurfaceTextureAvailable later attaches the texture and calls startPreview again.
            if (isAvailable()) {
                mFaceCamera.setTexture(getSurfaceTexture());
            }
            mFaceCamera.startPreview();
        }
    }

    public void setPreviewCallback(PreviewCallback callback) {
        mFaceCamera.setCallback(callback);
    }

    public boolean isCmaeraCanUse() {
        return mCameraCanUse;
    }

    public void onCameraDisplayOrientationChange() {
        mFaceCamera.updateDisplayOrientation();
    }

    public void stopPreview() {
        mFaceCamera.stopPreview();
    }

    public void relase() {
        mCameraCanUse = false;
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
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A camera that failed to open is never given the texture.
        if (mCameraCanUse) {
            mFaceCamera.setTexture(surface);
            mFaceCamera.startPreview();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the texture itself. The preview is stopped
        // first, so the camera no longer draws into it.
        mFaceCamera.stopPreview();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
