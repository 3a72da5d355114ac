package com.pingan.module.course_detail.openplatform.iweb.helper;

import com.pingan.course.module.ai.face.utils.FaceConstant;

/**
 * Reads the detector's tip codes for the exam face check.
 */
public class FaceDetectorUtils {

    /** A face is in the frame (whether or not it is fit to upload). */
    public static boolean checkFaceOnScreen(int tip) {
        return tip != FaceConstant.TIP_NO_FACE;
    }

    /** The face in the frame is fit to upload. */
    public static boolean checkFaceValid(int tip) {
        return tip == FaceConstant.TIP_FACE_OK;
    }
}
