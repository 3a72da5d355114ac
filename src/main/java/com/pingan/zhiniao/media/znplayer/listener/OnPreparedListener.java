/*
 * Called when the media has been prepared and can be played.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 媒体准备完成回调
 */
public interface OnPreparedListener {
    void onPrepared();
}
