package com.pingan.course.module.ai.face;

import android.hardware.Camera;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** Camera frames for the face tests: a front camera on the device, frames fed through it. */
public final class FaceTestSupport {
    public static final int W = 640;
    public static final int H = 480;

    private FaceTestSupport() {
    }

    /** Puts a back and a front camera (orientation 270) on the device. */
    public static void addCameras() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** An NV21 frame: lit (a face in front of the camera) or dark (nobody). */
    public static byte[] frame(boolean lit) {
        byte[] data = new byte[W * H * 3 / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i < W * H ? (lit ? 60 + (i % W) / 4 : 5) : 128 + (i % 7));
        }
        return data;
    }

    /** Delivers frames through the camera a preview view holds, as the device does. */
    public static void deliver(Object cameraView, boolean lit, int count) {
        Object faceCamera = ReflectionHelpers.getField(cameraView, "mFaceCamera");
        Camera camera = ReflectionHelpers.getField(faceCamera, "mCamera");
        for (int i = 0; i < count; i++) {
            org.robolectric.Shadows.shadowOf(camera).invokePreviewCallback(frame(lit));
        }
    }
}
