/*
 * Stand-in for the maker's player SDK interface com.pingan.college.media.player.IZNMediaPlayer (not
 * served by any registry here): the calls the player module makes on a playback core. The two
 * cores, widget.ZNVideoView and widget.ZNAudioPlayer, play through android.media.MediaPlayer.
 */
package com.pingan.college.media.player;

import android.net.Uri;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IZNMediaPlayer {
    void setLogDetail(boolean detail);

    /** Sets the source with request headers and starts preparing it. */
    void setMediaUrl(Uri uri, Map<String, String> headers);

    /** Sets a path or URL and starts preparing it. */
    void setMediaPath(String path);

    void setLooping(boolean looping);

    void setAspectRatio(int aspectRatio);

    void setSpeed(float speed);

    void setUsingMediaCodec(boolean using);

    void setUsingMediaCodecAutoRotate(boolean using);

    void setMediaCodecHandleResolutionChange(boolean handle);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    boolean isPlaying();

    void start();

    void pause();

    void stop();

    /** Stops without waiting for the engine (here the same as stop). */
    void stopAsyc();

    /** Frees the engine; the player is not used after this. */
    void release();

    void seekTo(int msec);

    int getDuration();

    int getCurrentPosition();
}
