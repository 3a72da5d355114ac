package com.pingan.course.module.ai.face.wrap;

/**
 * Result of FaceDetectFunction.init.
 */
public interface FaceDetectInitCallBack {
    void success();

    /**
     * @param canRetry true when the camera may be used and only the detector could not be set up;
     *                 false when the camera permission is missing.
     */
    void fail(boolean canRetry, Throwable throwable);
}
