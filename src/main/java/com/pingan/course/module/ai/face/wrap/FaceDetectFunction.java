/*
 * Wraps a PaFaceDetectorManager for a screen that feeds in its own preview frames. init asks
 * FaceDetectorInitHelper for the manager and reports the outcome through FaceDetectInitCallBack.
 * setCallBack may come before or after init, because each side hands the stored listener to the
 * manager once both exist. Until init succeeds, and after release, each call that needs the
 * manager returns without doing anything.
 */
package com.pingan.course.module.ai.face.wrap;

import android.app.Activity;
import android.util.Log;

import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.pingan.course.module.ai.face.utils.FaceDetectorInitHelper;

import java.util.ArrayList;

/**
 * Face detection without motions for a screen that runs its own preview: init gets the detector,
 * frames go in through detectPreviewFrame and results come out through the listener.
 */
public class FaceDetectFunction {
    private static final String TAG = "FaceDetectFunction";

    /**
     * Null until init succeeds, and null again after release.
     */
    private PaFaceDetectorManager mManager;
    private FaceDetectListenerAdapter mListener;
    private boolean hasInit;

    public void init(Activity activity, final FaceDetectInitCallBack callBack) {
        FaceDetectorInitHelper.init(activity, new FaceDetectorInitHelper.InitCallback() {
            @Override
            public void initSuccess(PaFaceDetectorManager paFaceDetectorManager) {
                mManager = paFaceDetectorManager;
                // An empty motion list asks the detector for no motions.
                mManager.setMotions(new ArrayList<Integer>());
                // A listener given before init finished is attached here; setCallBack handles the
                // reverse order.
                if (mListener != null) {
                    mManager.setOnFaceDetectorListener(mListener);
                }
                hasInit = true;
                callBack.success();
            }

            @Override
            public void initFail(boolean isDataError, Throwable e) {
                // The manager stays null on failure, so detection calls keep doing nothing until a
                // later init succeeds.
                callBack.fail(isDataError, e);
            }
        });
    }

    public void setCallBack(FaceDetectListenerAdapter listener) {
        mListener = listener;
        if (mManager != null) {
            mManager.setOnFaceDetectorListener(listener);
        }
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public void startDetect() {
        if (mManager != null) {
            mManager.startFaceDetect();
        }
    }

    public void stopDetect() {
        if (mManager != null) {
            mManager.stopFaceDetect();
        }
    }

    public void release() {
        // Cleared even when init never succeeded. After release, init must run again before
        // detection works.
        hasInit = false;
        if (mManager != null) {
            mManager.release();
            mManager = null;
        }
    }

    /**
     * A frame the detector refuses is logged, so the preview keeps running.
     */
    public void detectPreviewFrame(int frameNo, byte[] data, int cameraMode, int cameraOri, int width, int height) {
        // Frames that come before init succeeds, or after release, are dropped.
        if (mManager == null) {
            return;
        }
        try {
            mManager.detectPreviewFrame(frameNo, data, cameraMode, cameraOri, width, height);
        } catch (RuntimeException e) {
            Log.e(TAG, "detectPreviewFrame: " + e);
        }
    }

    public void reportOperationError(Throwable throwable) {
        Log.e(TAG, "operation error: " + throwable);
    }

    public void collectLog() {
        if (mManager != null) {
            mManager.collectLog();
        }
    }
}
