/*
 * Reports short-video playback states, from prepared through start, pause, stop and completion.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 短视频播放状态
 */
public interface OnVideoStateListener {
    void onPrepared();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onCompletion();
}
