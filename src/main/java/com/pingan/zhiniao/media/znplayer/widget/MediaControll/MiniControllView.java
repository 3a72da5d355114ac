/*
 * Draws a thin bottom progress bar and a volume toggle over a mini video player, and passes start,
 * pause, stop and seek actions on to an OnMediaControllOperationListener. Position updates arrive
 * through setCurPosition, are clamped to the player's duration and scaled into the bar's 0–1000
 * range. The end of a seek-bar drag converts the bar value back to milliseconds and calls seekTo
 * on the ZNMediaPlayer. Most callbacks do nothing until setMediaPlayer has supplied a player. Mute
 * state is read from and written to the system music stream volume, and each change is reported to
 * an optional mute listener.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMiniVideoView;

import java.util.Formatter;
import java.util.Locale;

public class MiniControllView extends FrameLayout implements IMediaControll, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Bar resolution: progress runs from 0 to 1000, so each step is a thousandth of the duration.
     */
    private static final int MAXPROGRESS = 1000;//最大进度要求为整数
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private View mRootView;

    /**
     * Player set by setMediaPlayer; while it is null, the start, pause, stop and position calls
     * return early.
     */
    private ZNMediaPlayer mZnMediaView;

    private ProgressBar mBtmPb;

    private ZNMiniVideoView mMiniVideoView;
    private ImageView mImVolume;//音量
    /**
     * Optional; it is told the new state after each setMediaMute call.
     */
    private ZNMiniVideoView.OnMediaMuteListener onMediaMuteListener;


    public MiniControllView(Context context) {
        this(context, null);
    }

    public MiniControllView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MiniControllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setVideoView(ZNMiniVideoView videoView) {
        mMiniVideoView = videoView;
    }

    @Override
    public void setOnMediaOperationListener(OnMediaControllOperationListener onMediaOperationListener) {
        mOnPlayerOperationListener = onMediaOperationListener;
    }

    /**
     * 声音监听
     *
     * @param onMediaMuteListener
     */
    public void setOnMediaMuteListener(ZNMiniVideoView.OnMediaMuteListener onMediaMuteListener) {
        this.onMediaMuteListener = onMediaMuteListener;
    }

    @Override
    public void setMediaPlayer(ZNMediaPlayer znMediaView) {
        this.mZnMediaView = znMediaView;
    }


    /**
     * Receives start, pause, stop and seek begin/end events; it may be null, so each call to it is
     * guarded.
     */
    private OnMediaControllOperationListener mOnPlayerOperationListener;


    public boolean isShowContinuePlay() {
        return isShowContinuePlay;
    }


    private boolean isShowContinuePlay;

    /**
     * 初始化
     */
    private void init() {
        // Inflated with no parent and then added with explicit MATCH_PARENT params, so the
        // controller layout fills this frame.
        mRootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.znmedia_view_mini_media_controll, null);

        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRootView, frameParams);
        mBtmPb = getViewById(R.id.bottom_progress);
        // Must equal MAXPROGRESS so the scaled value from setCurPosition stays inside the bar.
        mBtmPb.setMax(MAXPROGRESS);
        mImVolume = getViewById(R.id.im_volume);
        attachListener();
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // The bar starts hidden; showPb or setBtmPbVisible(true) reveals it.
        onHideAllForce();

    }

    /**
     * 设置进度条边距
     *
     * @param marginBottom
     */
    public void setBottomMargin(int marginBottom) {
        // The cast requires the bar's parent in the inflated layout to be a FrameLayout.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) mBtmPb.getLayoutParams();
        frameParams.setMargins(0, 0, 0, marginBottom);
        mBtmPb.setLayoutParams(frameParams);
    }

    /**
     * 音量按钮添加监听器
     */
    private void attachListener() {
        mImVolume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the mute state: a music stream at level 0 reads as muted, so a click on
                // a silent stream unmutes it and otherwise mutes it.
                setMediaMute(!getMediaMute());
            }
        });

    }

    /**
     * 开始播放
     */
    @Override
    public void onStart() {
        // The listener is told only once a player is set; without a player the call is dropped.
        if (mZnMediaView == null) {
            return;
        }

        if (mOnPlayerOperationListener != null)
            mOnPlayerOperationListener.start();
    }

    /**
     * 暂停播放
     */
    @Override
    public void onPause() {
        if (mZnMediaView == null) {
            return;
        }

        if (mOnPlayerOperationListener != null)
            mOnPlayerOperationListener.pause();

    }

    /**
     * 停止播放
     */
    @Override
    public void onStop() {
        if (mZnMediaView == null) {
            return;
        }

        if (mOnPlayerOperationListener != null)
            mOnPlayerOperationListener.stop();
    }

    /**
     * 设置总时长
     *
     * @param duration
     */
    @Override
    public void setDuration(int duration) {
        if (mZnMediaView == null) {
            return;
        }
    }

    /**
     * 设置当前坐标
     *
     * @param curPosition
     */
    @Override
    public void setCurPosition(int curPosition, boolean fromUser) {
        if (mZnMediaView == null) {
            return;
        }

        // Clamps to 0..duration, e.g. -5 becomes 0, and 250000 on a 200000 ms clip becomes 200000.
        curPosition = fixNum(curPosition, mZnMediaView.getDuration());

        //刷新播放坐标
        stringForTime(curPosition);

        int progress = 0;

        // Guards the division when the duration is 0 or unknown; the bar then stays at 0.
        if (mZnMediaView.getDuration() > 0) {
            // Float math avoids int overflow of curPosition * 1000; e.g. 50000 ms of a 200000 ms
            // clip gives 250.
            progress = (int) (curPosition * (float) MAXPROGRESS / mZnMediaView.getDuration());
        }

        //刷新进度条
        mBtmPb.setProgress(progress);
    }

    @Override
    public boolean isCanSpeed() {
        return true;
    }

    @Override
    public void setCanFF(boolean canFF) {

    }

    @Override
    public void setCanSpeed(boolean canSpeed) {

    }

    @Override
    public void setSpeed(float speed) {


    }

    @Override
    public void setMedioType(int type) {

    }



    @Override
    public void onClick(View v) {
        if (mZnMediaView == null) {
            return;
        }

    }

    @Override
    public void onScreenOrientationChanged(boolean isPort) {


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //更新当前坐标
        if (!fromUser) {
            return;
        }
        // Maps bar progress back to milliseconds; only drags by the user get here, because the
        // fromUser check above returns early otherwise.
        int position = (int) ((seekBar.getProgress() / (float) MAXPROGRESS) * mZnMediaView.getDuration());
        setCurPosition(position, true);

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //开始拖动
        if (mOnPlayerOperationListener != null)
            mOnPlayerOperationListener.startSeek();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //结束拖动
        if (mZnMediaView == null) {
            return;
        }

        // E.g. progress 500 on a 200000 ms clip seeks to 100000 ms; endSeek is sent only after the
        // seek is issued.
        int progress = (int) ((seekBar.getProgress() / (float) MAXPROGRESS) * mZnMediaView.getDuration());
        mZnMediaView.seekTo(progress);

        if (mOnPlayerOperationListener != null)
            mOnPlayerOperationListener.endSeek();

    }


    /**
     * Unchecked cast: the caller's target type must match the view in the layout, or the
     * assignment throws ClassCastException.
     */
    private <T extends View> T getViewById(int id) {
        return (T) mRootView.findViewById(id);
    }


    @Override
    public void onHideAllForce() {
        //隐藏底部信息
        setBtmPbVisible(false);
    }

    public void disSb() {
        setBtmPbVisible(false);
    }


    public void showPb() {
        setBtmPbVisible(true);
    }

    /**
     * 设置底部进度条是否显示
     *
     * @param visible
     */
    public void setBtmPbVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        mBtmPb.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * E.g. 3725000 ms gives "1:02:05" and 65000 ms gives "01:05"; the builder is cleared first
     * because the Formatter appends into the shared mFormatBuilder.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public void setMediaMute(boolean mute) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mute) {
            // ADJUST_MUTE silences the stream without changing its stored level.
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            mImVolume.setImageDrawable(getResources().getDrawable(R.drawable.znmeida_mute));

        } else {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            mImVolume.setImageDrawable(getResources().getDrawable(R.drawable.znmeida_mute_back));
            // If the stream is still at level 0 after unmuting, it is raised to level 3 so
            // unmuting is audible; FLAG_PLAY_SOUND plays the feedback tone.
            if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, AudioManager.FLAG_PLAY_SOUND);
            }
        }
        // The listener is called after both the volume and the icon have been updated.
        if (onMediaMuteListener != null) {
            onMediaMuteListener.onMediaMute(mute);
        }
    }

    public boolean getMediaMute() {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A music-stream level of 0 counts as muted.
        return currentVolume == 0 ? true : false;
    }


    /**
     * The upper bound is applied last, so a negative max wins: with max -1 the result is -1, and
     * setCurPosition then leaves the bar at 0.
     */
    private int fixNum(int current, int max) {
        if (current < 0) {
            current = 0;
        }
        if (current > max) {
            current = max;
        }
        return current;
    }
}
