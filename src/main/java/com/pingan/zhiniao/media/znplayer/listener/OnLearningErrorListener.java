/*
 * Receives an error code from learning reports; 0 means verification failed.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 学习上报出错回调，0 表示验证失败
 */
public interface OnLearningErrorListener {
    void onLearningError(int code);
}
