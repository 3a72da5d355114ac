/*
 * Background audio service driven only by start-service intents. The static helpers pack a URL and
 * an action into an intent. onStartCommand then looks up or creates the player for that URL and
 * starts, pauses or stops it. Players live in a map keyed by URL, so several URLs can play at
 * once, and a second map holds each URL's callback name for the completion message. The completion
 * and error listeners remove a finished player from the map, and onDestroy stops and releases
 * whatever players are still held.
 */
package com.pingan.zhiniao.media.znplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.pingan.college.media.player.IZNMediaPlayer;
import com.pingan.college.media.player.widget.ZNAudioPlayer;
import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;
import com.pingan.zhiniao.media.znplayer.message.ZNMessage;
import com.pingan.zhiniao.media.znplayer.message.ZNMessageManager;
import com.pingan.zhiniao.media.znplayer.utils.FilePreLoadHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 后台播放只负责音频
 */

public class ZNAudioService extends Service {

    private static final String INTENT_URL = "intent_url";
    private static final String INTENT_ACTION = "intent_action";
    private static final String INTENT_LOOP = "intent_loop";
    private static final String INTENT_CALLBACK = "intent_callback";

    /**
     * One player per URL. A URL found here counts as already created, so ACTION_START on it
     * resumes that player instead of building a new one.
     */
    private HashMap<String, IZNMediaPlayer> players = new HashMap<>();
    /**
     * Callback names stay here after their player is removed, and a later start that builds a new
     * player overwrites the entry.
     */
    private HashMap<String, String> callbacks = new HashMap<>();


    public static void startPlayUrl(Context context, String url, boolean loop, String callback) {
        Intent intent = new Intent();
        intent.setClass(context, ZNAudioService.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_ACTION, ZNAudioService.ACTION_START);
        intent.putExtra(INTENT_LOOP, loop);
        intent.putExtra(INTENT_CALLBACK, callback);
        context.startService(intent);
    }


    public static void pausePlayUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, ZNAudioService.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_ACTION, ZNAudioService.ACTION_PAUSE);
        context.startService(intent);
    }

    public static void stopPlayUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, ZNAudioService.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_ACTION, ZNAudioService.ACTION_STOP);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            String url = intent.getStringExtra(INTENT_URL);
            boolean looping = intent.getBooleanExtra(INTENT_LOOP, false);
            // A missing action extra defaults to ACTION_START, so an intent without one starts
            // playback.
            int action = intent.getIntExtra(INTENT_ACTION, ACTION_START);
            String callback = intent.getStringExtra(INTENT_CALLBACK);

            IZNMediaPlayer mediaPlayer = players.get(url);

            switch (action) {
                case ACTION_START:
                    // 开始播放
                    if (mediaPlayer == null) {
                        // A new player is only configured here. Playback begins from the prepared
                        // listener set below, which calls start once the player reports it is
                        // prepared.
                        mediaPlayer = initMeidiaPlayerAndPlay(url, looping);
                        players.put(url, mediaPlayer);// 记录播放队列
                        callbacks.put(url, callback);
                    } else {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    }
                    // The listener is set again on every start, replacing the null set by
                    // ACTION_PAUSE, so a player paused before preparation finished will start once
                    // it is prepared.
                    mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        public void onPrepared(IMediaPlayer mp) {
                            mp.start();// 开始
                        }
                    });
                    break;
                case ACTION_PAUSE:
                    // 暂停播放
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnPreparedListener(null);// 暂停后准备完成时不再自动播放
                    }
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    break;
                case ACTION_STOP:
                    // 停止播放
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        // Removing the entry makes the next ACTION_START for this URL build a
                        // fresh player, while the callback entry is kept.
                        players.remove(url);
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure while handling one intent is printed and dropped, so the service keeps
            // running.
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public static final int ACTION_START = 0;
    public static final int ACTION_PAUSE = 1;
    public static final int ACTION_STOP = 2;

    private IZNMediaPlayer initMeidiaPlayerAndPlay(final String url, final boolean looping) {
        ZNMediaLog.d("initMeidiaPlayerAndPlay() called : url = [" + url + "]");
        try {
            IZNMediaPlayer mediaPlayer = new ZNAudioPlayer(ZNAudioService.this);
            // 使用本地H5数据
            String fileLocal = FilePreLoadHelper.getH5LoaderFile(url);
            // A preloaded local copy is used only when the helper returns a non-empty path that
            // exists on disk; otherwise the network URL is played.
            if (!TextUtils.isEmpty(fileLocal) && new File(fileLocal).exists()) {
                ZNMediaLog.d("initMeidiaPlayerAndPlay() 使用本地路径 fileLocal = " + fileLocal);
                mediaPlayer.setMediaPath(fileLocal);
            } else {
                mediaPlayer.setMediaPath(url);
            }
            mediaPlayer.setLooping(looping);

            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    ZNMediaLog.d("onCompletion");
                    try {
                        mp.stop();
                        players.remove(url);
                        // 播放结束
                        ZNMessage message = new ZNMessage(1);
                        message.extra.putString("intent_message_url", url);
                        message.extra.putString("intent_message_callback", callbacks.get(url));
                        ZNMessageManager.getInsatance().send(message);
                    } catch (IllegalStateException e) {

                    }
                }
            });

            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    ZNMediaLog.d("onError");
                    try {
                        players.remove(url);
                        mp.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false reports the error to the player as not handled by this
                    // listener.
                    return false;
                }
            });
            return mediaPlayer;
        } catch (Exception e) {
            // On any failure while building the player, the caller receives null.
            return null;
        }
    }

    @Override
    public void onDestroy() {

        // On destroy, every player is stopped and released.
        Set<String> keys = players.keySet();
        // Entries are only read inside the loop and the map is cleared after it, since removing
        // entries during key-set iteration would throw ConcurrentModificationException.
        for (String key : keys) {
            IZNMediaPlayer mediaPlayer = players.get(key);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }
        players.clear();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
}
