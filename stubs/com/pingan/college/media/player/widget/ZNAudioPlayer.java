/*
 * Stand-in for the player SDK's com.pingan.college.media.player.widget.ZNAudioPlayer: a core
 * without a view that plays audio through android.media.MediaPlayer (see MediaCore).
 */
package com.pingan.college.media.player.widget;

import android.content.Context;
import android.net.Uri;

import com.pingan.college.media.player.IZNMediaPlayer;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ZNAudioPlayer implements IZNMediaPlayer {
    private final MediaCore mCore;

    public ZNAudioPlayer(Context context) {
        mCore = new MediaCore(context.getApplicationContext());
    }

    @Override public void setLogDetail(boolean detail) { }
    @Override public void setMediaUrl(Uri uri, Map<String, String> headers) { mCore.open(uri, headers, null); }
    @Override public void setMediaPath(String path) { mCore.open(null, null, path); }
    @Override public void setLooping(boolean looping) { mCore.setLooping(looping); }
    @Override public void setAspectRatio(int aspectRatio) { }
    @Override public void setSpeed(float speed) { mCore.setSpeed(speed); }
    @Override public void setUsingMediaCodec(boolean using) { }
    @Override public void setUsingMediaCodecAutoRotate(boolean using) { }
    @Override public void setMediaCodecHandleResolutionChange(boolean handle) { }
    @Override public void setOnErrorListener(IMediaPlayer.OnErrorListener l) { mCore.onError = l; }
    @Override public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) { mCore.onPrepared = l; }
    @Override public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) { mCore.onCompletion = l; }
    @Override public void setOnInfoListener(IMediaPlayer.OnInfoListener l) { mCore.onInfo = l; }
    @Override public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) { mCore.onBuffering = l; }
    @Override public boolean isPlaying() { return mCore.isPlaying(); }
    @Override public void start() { mCore.start(); }
    @Override public void pause() { mCore.pause(); }
    @Override public void stop() { mCore.stop(); }
    @Override public void stopAsyc() { mCore.stop(); }
    @Override public void seekTo(int msec) { mCore.seekTo(msec); }
    @Override public int getDuration() { return mCore.getDuration(); }
    @Override public int getCurrentPosition() { return mCore.getCurrentPosition(); }
}
