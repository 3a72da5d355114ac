package com.pingan.course.module.ai.face.wrap;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;

/**
 * A detector listener with empty callbacks, so a caller overrides only those it needs.
 */
public class FaceDetectListenerAdapter extends OnPaFaceDetectorListener {
    @Override
    public void onDetectTips(int code) {
    }

    @Override
    public void onDetectMotionType(int type) {
    }

    @Override
    public void onDetectComplete(int code, PaFaceDetectFrame frame) {
    }

    @Override
    public void onDetectMotionDone(int code, PaFaceDetectFrame frame) {
    }
}
