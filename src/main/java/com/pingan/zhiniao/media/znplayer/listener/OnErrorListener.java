/*
 * Reports a playback failure with a message and a player error code.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 播放出错回调，msg 为错误说明，code 为播放器错误码
 */
public interface OnErrorListener {
    void onError(String msg, int code);
}
