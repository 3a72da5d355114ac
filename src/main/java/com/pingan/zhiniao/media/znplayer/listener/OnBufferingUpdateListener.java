/*
 * Reports buffering progress to the player's client as a percentage.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 缓冲进度回调
 */
public interface OnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
