/* Stand-in for the Hikvision open player SDK's player (com.hikvision.open.hikvideoplayer.HikVideoPlayer): the members the app calls. */
package com.hikvision.open.hikvideoplayer;

import android.graphics.SurfaceTexture;

import hik.common.isms.hpsclient.AbsTime;

public interface HikVideoPlayer {
    void setSurfaceTexture(SurfaceTexture texture);

    boolean startRealPlay(String url, HikVideoPlayerCallback callback);

    boolean startPlayback(String url, AbsTime start, AbsTime stop, HikVideoPlayerCallback callback);

    boolean seekAbsPlayback(AbsTime time, HikVideoPlayerCallback callback);

    /** The time of the frame shown, in epoch milliseconds; -1 when unknown. */
    long getOSDTime();

    boolean startRecord(String path);

    boolean stopRecord();

    boolean capturePicture(String path);

    boolean stopPlay();
}
