/*
 * Called when playback of the current media completes.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 播放完成回调
 */
public interface OnCompletionListener {
    void onCompletion();
}
