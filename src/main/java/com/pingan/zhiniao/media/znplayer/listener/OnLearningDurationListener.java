/*
 * Receives the duration in milliseconds of each saved learning segment.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 一段学习记录保存时回调其时长（毫秒）
 */
public interface OnLearningDurationListener {
    void onLearningDuration(long duration);
}
