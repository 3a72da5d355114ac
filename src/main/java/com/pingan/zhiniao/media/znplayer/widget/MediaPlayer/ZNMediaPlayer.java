/*
 * Wraps an IZNMediaPlayer and an optional IMediaControll so that playback commands, progress and
 * player events reach both the controller view and the app's listeners. setMediaPath only hands
 * the URL to a player that is already attached, so setMediaPlayer must come first. start and
 * resume begin playback and schedule a once-per-second handler tick; each tick calls onUpdate to
 * push the current position out. The inner ijk listener fields set mIsPrepared and stop the tick,
 * turning player callbacks into simpler app listener calls. pause, stop, completion and destroy
 * all cancel pending ticks.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.college.media.player.IZNMediaPlayer;
import com.pingan.college.media.player.widget.IRenderView;
import com.pingan.college.media.player.widget.ZNVideoView;
import com.pingan.zhiniao.media.znplayer.listener.OnBufferingUpdateListener;
import com.pingan.zhiniao.media.znplayer.listener.OnCompletionListener;
import com.pingan.zhiniao.media.znplayer.listener.OnErrorListener;
import com.pingan.zhiniao.media.znplayer.listener.OnEvenListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaPlayerOperationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnPreparedListener;
import com.pingan.zhiniao.media.znplayer.listener.OnUpdateListener;
import com.pingan.zhiniao.media.znplayer.log.ParseIjkCode;
import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;
import com.pingan.zhiniao.media.znplayer.utils.Utils;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.IMediaControll;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 简单的播放控制
 */

public class ZNMediaPlayer {
    protected IZNMediaPlayer mMediaPlayer;
    protected IMediaControll mMediaControllView;
    protected String mMediaUrl;
    /**
     * Holds -1 until setMediaPath stores a type, and is then passed to the controller.
     */
    protected int mMediaType = -1;
    protected OnCompletionListener mOnCompletionListener;
    protected OnErrorListener mOnErrorListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnEvenListener mOnEvenListener;
    /**
     * Only onPreparedListener sets this and only stop clears it. It gates resume and decides
     * whether doResumePause and doStartOrResume go through start or resume.
     */
    protected boolean mIsPrepared = false;
    protected boolean mIsDetailLog = false;
    protected OnMediaPlayerOperationListener mMediaPlayerOperationListener;
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected OnUpdateListener mOnUpdateListener;
    /**
     * Interval in milliseconds between progress ticks sent through mHandler.
     */
    private static final int PLAYTIME = 1000;
    private static final int HANDLE_WHAT_UPDATE = 1;
    /**
     * Built during field initialisation, so the Handler binds to the Looper of the thread that
     * constructs this object, and that thread must have one.
     */
    private MyHandler mHandler = new MyHandler(this);
    protected IRenderView.IRenderCallback mRenderCallBack;

    /**
     * Info codes checked in onInfoListener; only these three are forwarded to mOnEvenListener.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    
    public void setRenderCallBack(IRenderView.IRenderCallback callback) {
        mRenderCallBack = callback;
    }
    
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }
    
    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.mOnUpdateListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    public void setOnEvenListener(OnEvenListener listener) {
        this.mOnEvenListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferingUpdateListener listener) {
        this.mOnBufferingUpdateListener = listener;
    }

    public void setMediaPlayerOperationListener(OnMediaPlayerOperationListener listener) {
        this.mMediaPlayerOperationListener = listener;
    }

    public boolean isPrepared() {
        return mIsPrepared;
    }

    /**
     * The flag is also pushed to the current player. A player attached later through
     * setMediaPlayer does not get it from here.
     */
    public void setDetailLog(boolean isDetailLog) {
        this.mIsDetailLog = isDetailLog;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLogDetail(isDetailLog);
        }
    }

    //设置多媒体url
    public void setMediaPath(String url) {
        // The media type is derived from the URL by Utils.parseMediaType.
        setMediaPath(Utils.parseMediaType(url), url, null);
    }

    public void setMediaPath(String url, Map<String, String> headers) {
        setMediaPath(Utils.parseMediaType(url), url, headers);
    }

    public void setMediaPath(int type, String url) {
        setMediaPath(type, url, null);
    }

    public void setMediaPath(int type, String url, Map<String, String> headers) {
        // A null or empty URL is ignored, keeping the previous URL and type.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mMediaUrl = url;
        mMediaType = type;

        // Resets the controller to position 0 and duration 0 until onPrepared supplies the real
        // duration.
        if (mMediaControllView != null) {
            mMediaControllView.setMedioType(mMediaType);
            mMediaControllView.setCurPosition(0, true);
            mMediaControllView.setDuration(0);
        }

        if (mMediaPlayer != null) {
            // A null map is replaced by a new one. A caller's map that lacks Referer is modified
            // in place.
            if (headers == null) {
                headers = new HashMap<>();
            }
            // A Referer supplied by the caller wins; the default is added only when the key is
            // absent.
            if (!headers.containsKey("Referer")) {
                headers.put("Referer", "https://www.media-host.example");
            }
            ZNMediaLog.i("play:" + mMediaUrl);
            mMediaPlayer.setMediaUrl(Uri.parse(mMediaUrl), headers);
        }
    }

    /**
     * 自定义的播放器
     */
    public void setMediaPlayer(IZNMediaPlayer player) {
        // A null player is ignored and the previous one stays. Every ijk callback is routed
        // through this object's adapter fields, which update state and the controller before
        // calling app listeners.
        if (player != null) {
            mMediaPlayer = player;
            mMediaPlayer.setOnErrorListener(onErrorListener);
            mMediaPlayer.setOnPreparedListener(onPreparedListener);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnInfoListener(onInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);

            // Only a ZNVideoView exposes render callbacks, so surface-texture updates are
            // forwarded only for that player type.
            if (mMediaPlayer instanceof ZNVideoView) {
                ((ZNVideoView) mMediaPlayer).setRenderCallback(renderCallBack);
            }
        }
    }

    /**
     * 解码
     */
    void setUsingMediaCodec(boolean isUsingMediaCodec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setUsingMediaCodec(isUsingMediaCodec);
        }
    }

    /**
     * 解码自动旋转
     */
    void setUsingMediaCodecAutoRotate(boolean isUsingMediaCodecAutoRotate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setUsingMediaCodecAutoRotate(isUsingMediaCodecAutoRotate);
        }
    }

    void setMediaCodecHandleResolutionChange(boolean isUsingMediaCodecAutoRotate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setMediaCodecHandleResolutionChange(isUsingMediaCodecAutoRotate);
        }
    }

    public void setRender(int render) {
        if (mMediaPlayer instanceof ZNVideoView) {
            ((ZNVideoView) mMediaPlayer).setRender(render);
        }
    }

    public void setLooping(boolean isLooping) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLooping);
        }
    }

    /**
     * 设置控制器
     */
    public void setMediaControllView(IMediaControll controllView) {
        // The controller gets a back-reference so it can drive this player. Null is ignored; use
        // unsetMediaControllView to clear it.
        if (controllView != null) {
            mMediaControllView = controllView;
            mMediaControllView.setMediaPlayer(this);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setAspectRatio(aspectRatio);
        }
    }

    public void unsetMediaControllView() {
        mMediaControllView = null;
    }

    /**
     * 开始播放
     */
    public void start() {
        // Needs both a stored URL and a player. Calling it while already playing does nothing,
        // including no listener calls.
        if (TextUtils.isEmpty(mMediaUrl) || mMediaPlayer == null) {
            return;
        }

        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            if (mMediaControllView != null) {
                mMediaControllView.onStart();
            }

            if (mMediaPlayerOperationListener != null) {
                mMediaPlayerOperationListener.onStart();
            }

            // Clearing pending messages before scheduling keeps repeated start or resume calls
            // from running two tick chains at once.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(HANDLE_WHAT_UPDATE, PLAYTIME);
        }
    }

    public void resume() {
        // Unlike start, this requires a prepared player but does not check the URL, and it reports
        // onResume rather than onStart.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && mIsPrepared) {
            mMediaPlayer.start();
            if (mMediaControllView != null) {
                mMediaControllView.onStart();
            }

            if (mMediaPlayerOperationListener != null) {
                mMediaPlayerOperationListener.onResume();
            }

            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(HANDLE_WHAT_UPDATE, PLAYTIME);
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mMediaControllView != null) {
                mMediaControllView.onPause();
            }

            if (mMediaPlayerOperationListener != null) {
                mMediaPlayerOperationListener.onPause();
            }
        }

        // Ticks are cancelled even when the player was not playing.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Before preparation this falls back to start; afterwards it toggles between pause and resume.
     */
    public void doResumePause() {
        if (!mIsPrepared) {
            start();
        } else {
            if (isPlaying()) {
                pause();
            } else {
                resume();
            }
        }
    }

    public void doStartOrResume() {
        if (!mIsPrepared) {
            start();
        } else {
            resume();
        }
    }

    public void stop() {
        stop(false);
    }

    /**
     * Clearing mIsPrepared routes the next doStartOrResume through start. A true argument calls
     * stopAsyc on the player; false calls stop.
     */
    public void stop(boolean isSyncStop) {
        if (mMediaPlayer != null) {
            mIsPrepared = false;
            if (isSyncStop) {
                mMediaPlayer.stopAsyc();
            } else {
                mMediaPlayer.stop();
            }
            if (mMediaControllView != null) {
                mMediaControllView.onStop();
            }

            if (mMediaPlayerOperationListener != null) {
                mMediaPlayerOperationListener.onStop();
            }
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * After this, every method guarded by a player or controller null check does nothing; the app
     * listeners stay set.
     */
    public void destroy() {
        stop();
        mMediaPlayer = null;
        mMediaControllView = null;
    }

    public void destroy(boolean isSync) {
        stop(isSync);
        mMediaPlayer = null;
        mMediaControllView = null;
    }

    public void onScreenOrientationChanged(boolean isPortrait) {
        if (mMediaControllView != null) {
            mMediaControllView.onScreenOrientationChanged(isPortrait);
        }
    }

    public void setCanSpeed(boolean isCanSpeed) {
        if (mMediaControllView != null) {
            mMediaControllView.setCanSpeed(isCanSpeed);
        }
    }

    /**
     * With no controller attached, speed changes are allowed.
     */
    public boolean isCanSpeed() {
        if (mMediaControllView != null) {
            return mMediaControllView.isCanSpeed();
        }
        return true;
    }

    public void setCanFF(boolean isCanFF) {
        if (mMediaControllView != null) {
            mMediaControllView.setCanFF(isCanFF);
        }
    }

    /**
     * Both the player speed and the controller's button are skipped when the controller forbids
     * speed changes.
     */
    public void setSpeed(float speed) {
        if (!isCanSpeed()) {
            return;
        }

        if (mMediaPlayer != null) {
        	// 设置播放速度
            mMediaPlayer.setSpeed(speed);
        }
        if (mMediaControllView != null) {
        	// 设置按钮速度
            mMediaControllView.setSpeed(speed);
        }
    }

    public void seekTo(int time) {
        if (mMediaPlayer != null) {
            if (time < 0) {
                time = 0;
            }

            // The target is clamped to 0..duration. For example, with duration 60000 a
            // seekTo(75000) becomes 60000. While the duration is still unknown, getDuration
            // returns 0, so every seek becomes 0.
            if (time >= getDuration()) {
                time = getDuration();
            }

            mMediaPlayer.seekTo(time);
            if (mMediaControllView != null) {
                mMediaControllView.setCurPosition(time, false);
            }
        }
    }

    /**
     * Passes the time straight through, with no clamping and no controller position update.
     */
    public void seekToPre(int time) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(time);
        }
    }

    /**
     * 快退快进
     *
     * @param time 单位：毫秒
     */
    public void seek(int time) {
        // Relative offset added to the current position. For example, at 10000 a seek(-15000)
        // calls seekTo(-5000), which clamps to 0.
        seekTo(getCurrentPosition() + time);
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public int getDuration() {
        int time = 0;
        if (mMediaPlayer != null) {
            // A negative duration from the player is reported as 0, so callers never see a
            // negative value.
            if (mMediaPlayer.getDuration() < 0) {
                time = 0;
            } else {
                time = mMediaPlayer.getDuration();
            }
        }
        return time;
    }

    public int getCurrentPosition() {
        int time = 0;
        if (mMediaPlayer != null) {
            time = mMediaPlayer.getCurrentPosition();
        }
        return time;
    }

    public void hideControllView() {
        if (mMediaControllView != null) {
            mMediaControllView.onHideAllForce();
        }
    }

    /**
     * Called only from the handler tick. While paused it publishes nothing, but the tick chain
     * keeps running until something cancels it.
     */
    protected void onUpdate() {
        if (mMediaPlayer.isPlaying()) {
            int pos = getCurrentPosition();
            if (mMediaControllView != null) {
                mMediaControllView.setCurPosition(pos, false);
            }

            if (mOnUpdateListener != null) {
                mOnUpdateListener.onUpdate(pos);
            }
        }
    }

    /**
     * Completion stops the progress tick and moves the controller to the end position before the
     * app listener runs.
     */
    IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // 停止进度更新
            mHandler.removeCallbacksAndMessages(null);

            if (mMediaControllView != null) {
                mMediaControllView.setCurPosition(getDuration(), true);
                mMediaControllView.onStop();
            }

            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }
    };
    IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            // The ijk error code is mapped to a message, logged, and passed on together with the
            // raw code.
            String errorMsg = ParseIjkCode.parse(i);
            ZNMediaLog.e("ijplayer: code:" + i + "  " + errorMsg);

            if (mOnErrorListener != null) {
                mOnErrorListener.onError(errorMsg, i);
            }
            return false;
        }
    };
    IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // The flag is set before any listener runs, so code in onPrepared sees isPrepared() as
            // true.
            mIsPrepared = true;
            if (mMediaControllView != null) {
                mMediaControllView.setCurPosition(0, false);
                mMediaControllView.setDuration(getDuration());
            }

            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
        }
    };

    IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int type, int arg) {
            // Info codes other than the three constants are dropped, as is everything when no
            // event listener is set.
            if (mOnEvenListener != null) {
                if (type == MEDIA_INFO_BUFFERING_START ||
                    type == MEDIA_INFO_BUFFERING_END ||
                    type == MEDIA_INFO_VIDEO_RENDERING_START) {
                    mOnEvenListener.onEven(type);
                }
            }
            return false;
        }
    };

    /**
     * The buffering value is passed on unchanged.
     */
    IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(i);
            }
        }
    };

    /**
     * Only surface-texture updates are forwarded to mRenderCallBack; created, changed and
     * destroyed events are ignored.
     */
    IRenderView.IRenderCallback renderCallBack = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceTextureUpdated(@NonNull IRenderView.ISurfaceHolder holder) {
            if (mRenderCallBack != null) {
                mRenderCallBack.onSurfaceTextureUpdated(holder);
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {

        }
    };
    /**
     * Static, and holding the player through a WeakReference, so a pending delayed message does
     * not keep the player alive. If the player has been collected, the message is dropped and the
     * chain ends.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ZNMediaPlayer> mPlayer;
        public MyHandler(ZNMediaPlayer player) {
            mPlayer = new WeakReference<ZNMediaPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            ZNMediaPlayer player = mPlayer.get();

            if (player == null) {
                return;
            }

            if (msg.what == HANDLE_WHAT_UPDATE) {
                player.onUpdate();
                // Reschedules itself, so the tick repeats every PLAYTIME milliseconds until
                // removeCallbacksAndMessages is called.
                sendEmptyMessageDelayed(HANDLE_WHAT_UPDATE, PLAYTIME);
            }
        }
    }
}
