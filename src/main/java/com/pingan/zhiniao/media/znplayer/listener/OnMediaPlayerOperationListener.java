/*
 * Notifies a listener as the player starts, resumes, pauses or stops.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 播放器操作回调：开始、继续、暂停、停止
 */
public interface OnMediaPlayerOperationListener {
    void onStart();

    void onResume();

    void onPause();

    void onStop();
}
