/*
 * Abstract base for a player control overlay that holds the player, media type, listener and the
 * fast-forward and speed flags for subclasses to use. Each constructor runs init(), which first
 * calls the subclass's initView() and then reads the music stream's maximum volume. setMediaPlayer
 * stores the player and syncs the controls at once through setPlayerState. setPlayerState passes
 * on the duration and then calls onStart or onPause to match whether the player is playing. The
 * remaining playback and layout callbacks are left abstract.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;

/**
 * View层
 */
public abstract class AbstractMediaControllView extends FrameLayout implements IMediaControll {


    public static final int MEDIACONTROLL_WORD_BTN = 0;
    /**
     * 视频分享按钮
     */

    public static final int MEDIACONTROLL_SHARE_BTN = 1;
    public static final int MEDIACONTROLL_NEXT15_BTN = 101;
    public static final int MEDIACONTROLL_BACK15_BTN = 102;

    protected static final int HIDE_TIME = 3000;

    protected static final int HANDLE_WHAT_BOTTOM_HIDE = 1;
    protected static final int HANDLE_WHAT_MID_HIDE = 2;
    protected static final int HANDLE_WHAT_VOLUME_HIDE = 3;
    protected static final int HANDLE_WHAT_BRIGHTNESS_HIDE = 4;
    /**
     * 最大progress
     */
    protected static final int MAXPROGRESS = 1000;

    /**
     * Both flags default to true, so fast-forward and speed change stay allowed until setCanFF or
     * setCanSpeed turns them off.
     */
    protected boolean mIsCanFF = true;
    protected boolean mIsCanSpeed = true;

    protected ZNMediaPlayer mZNPlayer;

    /**
     * Stays -1 until setMedioType is called.
     */
    protected int mMedioType = -1;

    protected AudioManager mAudioManager;
    /**
     * Highest volume index of the music stream, read once in initVolume.
     */
    protected int mMaxVolume;

    protected OnMediaControllOperationListener mOnMediaControllOperationListener;

    public AbstractMediaControllView(Context context) {
        super(context);
        // init() runs during construction, so a subclass's initView() executes before that
        // subclass's own field initializers and constructor body have run.
        init();
    }


    public AbstractMediaControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbstractMediaControllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setOnMediaOperationListener(OnMediaControllOperationListener onMediaControllOperationListener) {
        this.mOnMediaControllOperationListener = onMediaControllOperationListener;
    }


    /**
     * Shorthand that looks up a string resource by id through the view's context.
     */
    protected String $(int id) {
        return getContext().getString(id);
    }

    protected void init() {
        initView();
        // Volume is read after the views are built, so initView() cannot yet use mAudioManager or
        // mMaxVolume.
        initVolume();
    }

    /**
     * 初始化音量
     */
    protected void initVolume() {
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }


    /**
     * 初始化view
     */
    protected abstract void initView();

    public boolean getIsCanFF() {
        return mIsCanFF;
    }

    @Override
    public void setCanFF(boolean canFF) {
        this.mIsCanFF = canFF;
    }


    @Override
    public void setCanSpeed(boolean speed) {
        this.mIsCanSpeed = speed;
    }

    @Override
    public boolean isCanSpeed() {
        return mIsCanSpeed;
    }

    /**
     * 设置播放媒体类型
     *
     * @param medioType
     */
    @Override
    public void setMedioType(int medioType) {
        this.mMedioType = medioType;
    }


    /**
     * 设置mediaplayer
     *
     * @param znPlayer
     */
    @Override
    public void setMediaPlayer(ZNMediaPlayer znPlayer) {
        this.mZNPlayer = znPlayer;
        // Pushes the new player's duration and play state into the controls straight away.
        setPlayerState();
    }

    /**
     * 设置player状态，时长
     */
    public void setPlayerState() {
        // Skipped for a null player or one not yet prepared, so the controls stay as they were
        // until a later call.
        if (mZNPlayer != null && mZNPlayer.isPrepared()) {
            // The duration is set first, so onStart or onPause already have it when they run.
            setDuration(mZNPlayer.getDuration());
            if (mZNPlayer.isPlaying()) {
                onStart();
            } else {
                onPause();
            }
        }
    }

    @Override
    public abstract void onScreenOrientationChanged(boolean full);

    @Override
    public abstract void onStart();

    @Override
    public abstract void onPause();

    @Override
    public abstract void onStop();

    @Override
    public abstract void onHideAllForce();

    @Override
    public abstract void setDuration(int duration);

    @Override
    public abstract void setCurPosition(int position, boolean updateSeekbar);
}
