/*
 * Part of the player SDK stand-in (see ZNAudioPlayer, ZNVideoView): the IZNMediaPlayer calls both
 * hand to their MediaCore, written once.
 */
package com.pingan.college.media.player.widget;

import android.net.Uri;

import com.pingan.college.media.player.IZNMediaPlayer;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

interface MediaCorePlayer extends IZNMediaPlayer {
    /** The core that plays. */
    MediaCore core();

    @Override default void setLogDetail(boolean detail) { }
    @Override default void setMediaUrl(Uri uri, Map<String, String> headers) { core().open(uri, headers, null); }
    @Override default void setMediaPath(String path) { core().open(null, null, path); }
    @Override default void setLooping(boolean looping) { core().setLooping(looping); }
    /**
     * This and the three media-codec switches do nothing in this stub, so a ZNVideoView always
     * stretches the video over its full-size TextureView, where the SDK's view fits it to the
     * asked ratio.
     */
    @Override default void setAspectRatio(int aspectRatio) { }
    @Override default void setSpeed(float speed) { core().setSpeed(speed); }
    @Override default void setUsingMediaCodec(boolean using) { }
    @Override default void setUsingMediaCodecAutoRotate(boolean using) { }
    @Override default void setMediaCodecHandleResolutionChange(boolean handle) { }
    @Override default void setOnErrorListener(IMediaPlayer.OnErrorListener l) { core().onError = l; }
    @Override default void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) { core().onPrepared = l; }
    @Override default void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) { core().onCompletion = l; }
    @Override default void setOnInfoListener(IMediaPlayer.OnInfoListener l) { core().onInfo = l; }
    @Override default void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) { core().onBuffering = l; }
    @Override default boolean isPlaying() { return core().isPlaying(); }
    @Override default void start() { core().start(); }
    @Override default void pause() { core().pause(); }
    @Override default void stop() { core().stop(); }
    @Override default void stopAsyc() { core().stop(); }
    @Override default void release() { core().reset(); }
    @Override default void seekTo(int msec) { core().seekTo(msec); }
    @Override default int getDuration() { return core().getDuration(); }
    @Override default int getCurrentPosition() { return core().getCurrentPosition(); }
}
