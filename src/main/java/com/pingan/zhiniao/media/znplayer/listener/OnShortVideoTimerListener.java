/*
 * Timer hooks for short videos: data set, start, resume, pause and position ticks.
 */
package com.pingan.zhiniao.media.znplayer.listener;

import com.pingan.zhiniao.media.znplayer.shortvideo.VideoParam;

/**
 * 短视频计时：设置数据、开始、继续、暂停和每秒的播放位置
 */
public interface OnShortVideoTimerListener {
    void onSetData(VideoParam param);

    void onStart();

    void onResume();

    void onPause();

    void onUpdata(int position);
}
