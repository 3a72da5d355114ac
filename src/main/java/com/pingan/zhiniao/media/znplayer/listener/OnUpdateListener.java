/*
 * Receives the current playback position in milliseconds each second while playing.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 播放中每秒回调当前位置（毫秒）
 */
public interface OnUpdateListener {
    void onUpdate(int position);
}
