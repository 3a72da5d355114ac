/*
 * The calls a bound client can make on AudioService. A client loads a playlist with initList and
 * moves through it with play, next, previous, pause and resume. It can also read the position,
 * duration, speed and state flags. OnPlayCallback listeners are added and removed through this
 * interface.
 */
package com.pingan.module.course_detail.audiocourse;

import com.pingan.module.course_detail.support.CourseDetailPlayHelper;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;

import java.util.ArrayList;

/**
 * What a bound client may ask of AudioService (its binder implements this).
 */
public interface IAudioPlayer {

    void initList(ArrayList<AudioInfo> list);

    void doPlay();

    void doNext();

    void doPrevious();

    void doPause(boolean pauseActual);

    void doResume(boolean playActual);

    long getDuration();

    long getCurPos();

    /**
     * Takes an int time, while getDuration and getCurPos return long.
     */
    void seekTo(int time);

    void doDestoryMp();

    void setSpeed(float speed);

    float getSpeed();

    boolean isFinish();

    boolean isFakePlay();

    boolean isPrepared();

    boolean isFirstAudio();

    boolean isLastAudio();

    boolean isPlaying();

    boolean isReadyToPlay();

    void hideFloatView();

    AudioInfo getCurrentAudioInfo();

    ZNMediaPlayer getZNMediaPlayer();

    void addPlayCallback(CourseDetailPlayHelper.OnPlayCallback callback);

    void removePlayCallback(CourseDetailPlayHelper.OnPlayCallback callback);
}
