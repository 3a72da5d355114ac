/*
 * A controller interface: the player pushes duration, position, speed and play state into it, and
 * user actions go out through the operation listener.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;

/**
 * 控制层：由 ZNMediaPlayer 推送播放状态，用户操作交给 OnMediaControllOperationListener
 */
public interface IMediaControll {
    void setOnMediaOperationListener(OnMediaControllOperationListener listener);

    void setMediaPlayer(ZNMediaPlayer player);

    /**
     * 0 视频，1 音频
     */
    void setMedioType(int type);

    /**
     * In the white controls, a call with updateSeekbar false is dropped while the user drags the
     * seek bar, and a call with true always updates the display.
     */
    void setCurPosition(int position, boolean updateSeekbar);

    void setDuration(int duration);

    void onStart();

    void onPause();

    void onStop();

    void onHideAllForce();

    void onScreenOrientationChanged(boolean portrait);

    void setCanSpeed(boolean canSpeed);

    boolean isCanSpeed();

    void setCanFF(boolean canFF);

    void setSpeed(float speed);
}
