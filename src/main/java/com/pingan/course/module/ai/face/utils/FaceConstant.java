package com.pingan.course.module.ai.face.utils;

import android.content.Context;

import com.pingan.course.module.ai.R;

/**
 * The face detector's codes and their texts, and the stored "face enabled" flag (face login and
 * checks turned on for this device once a face was captured).
 */
public class FaceConstant {
    /** Tip: no face in the frame. */
    public static final int TIP_NO_FACE = 0;
    /** Tip: a face is in the frame and fit to use. */
    public static final int TIP_FACE_OK = -10001;
    /** Motion: blink. */
    public static final int MOTION_BLINK = 2000;
    /** Motion: open the mouth. */
    public static final int MOTION_OPEN_MOUTH = 2010;

    private static final String PREFS = "ai_face";
    private static final String KEY_FACE_ENABLED = "face_enabled";

    /**
     * The text shown for a tip or a motion code while capturing.
     */
    public static String getDescription(Context context, int code) {
        switch (code) {
            case TIP_NO_FACE:
                return context.getString(R.string.ai_face_tip_no_face);
            case TIP_FACE_OK:
                return context.getString(R.string.ai_face_tip_keep);
            case MOTION_BLINK:
                return context.getString(R.string.ai_face_tip_blink);
            case MOTION_OPEN_MOUTH:
                return context.getString(R.string.ai_face_tip_open_mouth);
            default:
                return context.getString(R.string.ai_face_tip_face_screen);
        }
    }

    public static void setFaceEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_FACE_ENABLED, enabled).apply();
    }

    public static boolean isFaceEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_FACE_ENABLED, false);
    }

    /**
     * The supervise window's text for a tip code.
     */
    public static String getSuperviseDetectTip(int code) {
        switch (code) {
            case TIP_NO_FACE:
                return "未检测到人脸";
            case TIP_FACE_OK:
                return "监学中";
            default:
                return "请正对屏幕";
        }
    }

    /**
     * Supervision is normal while a face is on screen.
     */
    public static boolean getSuperviseStatus(int code) {
        return code != TIP_NO_FACE;
    }
}
