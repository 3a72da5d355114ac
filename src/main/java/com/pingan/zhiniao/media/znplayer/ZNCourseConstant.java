package com.pingan.zhiniao.media.znplayer;

/**
 * 课程播放常量
 */
public class ZNCourseConstant {
    /**
     * 音频可选倍速
     */
    public static final float[] AudioSpeedData = new float[]{0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};
}
