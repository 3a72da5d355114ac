/*
 * Stand-in for the face SDK's detector (com.pingan.ai.face, not served by any registry). A plain
 * detector that lets the app run: it looks at the brightness of each preview frame handed to
 * detectPreviewFrame. A frame whose luma averages below FACE_LUMA holds no face (tip TIP_NO_FACE);
 * any other frame holds one (onDetectFaceInfo, then tip TIP_FACE_OK). Each asked motion takes
 * MOTION_FRAMES frames with a face (onDetectMotionType when it starts, onDetectMotionDone when it is
 * done); after the last (or MOTION_FRAMES face frames when no motion is asked) it reports
 * onDetectComplete(0, frame) and stops until startFaceDetect is called again.
 */
package com.pingan.ai.face.manager;

import android.content.Context;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;

import java.util.ArrayList;
import java.util.List;

public class PaFaceDetectorManager {
    /** Tip: no face in the frame. */
    private static final int TIP_NO_FACE = 0;
    /** Tip: a face is in the frame. */
    private static final int TIP_FACE_OK = -10001;
    private static final int FACE_LUMA = 32;
    private static final int MOTION_FRAMES = 3;

    private final List<Integer> motions = new ArrayList<>();
    private OnPaFaceDetectorListener listener;
    private boolean detecting;
    private boolean released;
    private int motionIndex;
    private int faceFrames;

    public PaFaceDetectorManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
    }

    public void setMotions(List<Integer> motions) {
        this.motions.clear();
        if (motions != null) {
            this.motions.addAll(motions);
        }
    }

    public void setOnFaceDetectorListener(OnPaFaceDetectorListener listener) {
        this.listener = listener;
    }

    public void startFaceDetect() {
        if (released) {
            return;
        }
        detecting = true;
        motionIndex = 0;
        faceFrames = 0;
    }

    public void stopFaceDetect() {
        detecting = false;
    }

    public void detectPreviewFrame(int frameNo, byte[] data, int cameraMode, int cameraOri, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            throw new IllegalArgumentException("bad frame " + frameNo);
        }
        if (!detecting || listener == null) {
            return;
        }
        long sum = 0;
        int pixels = width * height;
        for (int i = 0; i < pixels; i++) {
            sum += data[i] & 0xff;
        }
        if (sum / pixels < FACE_LUMA) {
            faceFrames = 0;
            listener.onDetectTips(TIP_NO_FACE);
            return;
        }
        PaFaceDetectFrame frame = new PaFaceDetectFrame(data.clone(), width, height, cameraOri);
        listener.onDetectFaceInfo(TIP_FACE_OK, frame);
        listener.onDetectTips(TIP_FACE_OK);
        if (!detecting) {
            return;
        }
        if (motionIndex < motions.size() && faceFrames == 0) {
            listener.onDetectMotionType(motions.get(motionIndex));
        }
        if (++faceFrames < MOTION_FRAMES) {
            return;
        }
        faceFrames = 0;
        if (motionIndex < motions.size()) {
            listener.onDetectMotionDone(motions.get(motionIndex), frame);
            motionIndex++;
            if (motionIndex < motions.size()) {
                return;
            }
        }
        detecting = false;
        listener.onDetectComplete(0, frame);
    }

    public void release() {
        detecting = false;
        released = true;
        listener = null;
    }

    /** The SDK gathers its log for upload here; the stand-in keeps none. */
    public void collectLog() {
    }
}
