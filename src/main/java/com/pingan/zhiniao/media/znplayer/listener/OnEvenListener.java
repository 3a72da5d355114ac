package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 播放器事件回调：701 开始缓冲，702 缓冲结束，3 开始渲染
 */
public interface OnEvenListener {
    void onEven(int code);
}
