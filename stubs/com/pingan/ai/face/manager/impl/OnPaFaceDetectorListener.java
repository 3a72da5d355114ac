/*
 * Stand-in for the face SDK's detector listener (com.pingan.ai.face, not served by any registry).
 * An abstract class: callers override the four callbacks and may call super.onDetectFaceInfo.
 */
package com.pingan.ai.face.manager.impl;

import com.pingan.ai.face.entity.PaFaceDetectFrame;

public abstract class OnPaFaceDetectorListener {

    /** A tip about the face in the current frame (see PaFaceDetectorManager for the codes). */
    public abstract void onDetectTips(int code);

    /** The motion the user is asked to make next. */
    public abstract void onDetectMotionType(int type);

    /** Every asked motion is done: the detection is complete with this frame. */
    public abstract void onDetectComplete(int code, PaFaceDetectFrame frame);

    /** One motion is done. */
    public abstract void onDetectMotionDone(int code, PaFaceDetectFrame frame);

    /** The frame a face was found in. */
    public void onDetectFaceInfo(int code, PaFaceDetectFrame frame) {
    }
}
