package com.pingan.common.ui.webview.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * A page's face check as its JavaScript calls it (window.FaceRecognize.startPreview(),
 * startCapture(examId, attemptId, callbackId), stopPreview() and the background calls). The page
 * calls in on a web view thread, so each call is handed to the FaceRecognize on the main thread.
 */
public class FaceRecognizeJsInterface {
    public static final String NAME = "FaceRecognize";

    private final FaceRecognize mFaceRecognize;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public FaceRecognizeJsInterface(FaceRecognize faceRecognize) {
        mFaceRecognize = faceRecognize;
    }

    @JavascriptInterface
    public void startCapture(final String examId, final String attemptId, final String callbackId) {
        mMainHandler.post(() -> mFaceRecognize.startCapture(examId, attemptId, callbackId));
    }

    @JavascriptInterface
    public void startPreview() {
        mMainHandler.post(mFaceRecognize::startPreview);
    }

    @JavascriptInterface
    public void stopPreview() {
        mMainHandler.post(mFaceRecognize::stopPreview);
    }

    @JavascriptInterface
    public void showPreviewBg() {
        mMainHandler.post(mFaceRecognize::showPreviewBg);
    }

    @JavascriptInterface
    public void showVerifyBg() {
        mMainHandler.post(mFaceRecognize::showVerifyBg);
    }

    @JavascriptInterface
    public void showPreviewBgDialog() {
        mMainHandler.post(mFaceRecognize::showPreviewBgDialog);
    }

    @JavascriptInterface
    public void showVerifyBgDialog() {
        mMainHandler.post(mFaceRecognize::showVerifyBgDialog);
    }
}
