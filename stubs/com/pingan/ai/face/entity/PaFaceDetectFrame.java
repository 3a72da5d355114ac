/*
 * Stand-in for the face SDK's detected frame (com.pingan.ai.face, not served by any registry).
 * It holds the camera preview frame (NV21) that a detection was made on, with its size and the
 * rotation that turns it upright.
 */
package com.pingan.ai.face.entity;

public class PaFaceDetectFrame {
    private final byte[] frame;
    private final int width;
    private final int height;
    private final int ori;

    public PaFaceDetectFrame(byte[] frame, int width, int height, int ori) {
        this.frame = frame;
        this.width = width;
        this.height = height;
        this.ori = ori;
    }

    /** The NV21 bytes of the preview frame. */
    public byte[] getFrame() {
        return frame;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Degrees (0, 90, 180, 270) to rotate the frame clockwise so the face stands upright. */
    public int getOri() {
        return ori;
    }
}
