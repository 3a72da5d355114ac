package com.pingan.common.ui.webview.js;

/**
 * What a web page's face check asks of the native side: preview, capture for an exam attempt
 * (answered through the page's callback id) and the preview/verify backgrounds.
 */
public interface FaceRecognize {
    void startCapture(String examId, String attemptId, String callbackId);

    void startPreview();

    void stopPreview();

    void showPreviewBg();

    void showVerifyBg();

    void showPreviewBgDialog();

    void showVerifyBgDialog();
}
