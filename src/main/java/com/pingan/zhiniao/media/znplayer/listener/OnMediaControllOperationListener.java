/*
 * Callbacks for user actions on the control bar: play state, navigation, screen, seeking, speed
 * and special buttons.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 控制栏上的用户操作
 */
public interface OnMediaControllOperationListener {
    void showControll(boolean isShow);

    void start();

    void pause();

    void stop();

    void next();

    void back();

    void changeScreen();

    /**
     * 特殊按钮：0 单词，1 分享，101 快进15秒，102 快退15秒
     */
    void specialBtn(int btnID);

    void startSeek();

    void endSeek();

    void speed(float value);
}
