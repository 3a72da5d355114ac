/*
 * Part of the stand-in for the maker's player SDK (com.pingan.college.media.player): the playback
 * engine both cores share, over android.media.MediaPlayer (run by Robolectric's ShadowMediaPlayer).
 * A start before the source is prepared plays once it is; a start after stop prepares again.
 */
package com.pingan.college.media.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class MediaCore implements IMediaPlayer {
    /** What a source that cannot be opened reports (ijk's "connection broken or format not supported"). */
    static final int ERROR_OPEN = -10000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean hasSource;
    private boolean preparing;
    private boolean prepared;
    private boolean startOnPrepared;
    private boolean looping;
    private float speed = 1.0f;
    private Surface surface;

    IMediaPlayer.OnErrorListener onError;
    IMediaPlayer.OnPreparedListener onPrepared;
    IMediaPlayer.OnCompletionListener onCompletion;
    IMediaPlayer.OnInfoListener onInfo;
    IMediaPlayer.OnBufferingUpdateListener onBuffering;

    MediaCore(Context context) {
        this.context = context;
    }

    void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) player.setSurface(surface);
    }

    void open(Uri uri, Map<String, String> headers, String path) {
        reset();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparing = false;
                prepared = true;
                player.setLooping(looping);
                applySpeed();
                if (onPrepared != null) onPrepared.onPrepared(MediaCore.this);
                if (startOnPrepared && !player.isPlaying()) {
                    startOnPrepared = false;
                    player.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletion != null) onCompletion.onCompletion(MediaCore.this);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                preparing = false;
                if (onError != null) onError.onError(MediaCore.this, what, extra);
                // Returns true whatever the app's listener answers, so no completion ever follows
                // an error here; android.media.MediaPlayer and ijk's player both call the
                // completion listener after an error whose listener returns false.
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfo != null && onInfo.onInfo(MediaCore.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBuffering != null) onBuffering.onBufferingUpdate(MediaCore.this, percent);
            }
        });
        try {
            if (uri != null) {
                player.setDataSource(context, uri, headers);
            } else {
                player.setDataSource(path);
            }
            if (surface != null) player.setSurface(surface);
            hasSource = true;
            preparing = true;
            player.prepareAsync();
        } catch (Exception e) {
            hasSource = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onError != null) onError.onError(MediaCore.this, ERROR_OPEN, 0);
                }
            });
        }
    }

    void reset() {
        if (player != null) {
            player.release();
            player = null;
        }
        hasSource = preparing = prepared = startOnPrepared = false;
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        } catch (Exception ignored) {
            // an engine without speed control plays at 1.0
        }
    }

    void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    void setSpeed(float speed) {
        this.speed = speed;
        if (prepared) applySpeed();
    }

    boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        } else if (hasSource) {
            startOnPrepared = true;
            if (!preparing) {
                preparing = true;
                player.prepareAsync();
            }
        }
    }

    void pause() {
        startOnPrepared = false;
        if (isPlaying()) player.pause();
    }

    @Override
    public void stop() {
        startOnPrepared = false;
        if (prepared) {
            // a source still preparing just stays unstarted
            player.stop();
            prepared = false;
        }
    }

    void seekTo(int msec) {
        if (prepared) player.seekTo(msec);
    }

    int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }
}
