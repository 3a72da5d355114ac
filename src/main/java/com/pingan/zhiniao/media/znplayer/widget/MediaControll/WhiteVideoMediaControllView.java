/*
 * A video control overlay: tapping the picture shows or hides a bottom bar with play/pause, a seek
 * bar, time labels, a speed button and a full-screen button. A main-thread Handler carries one
 * delayed "hide bottom" message; showBottom, onStart, onPause, onStop, seek touches and the speed
 * button all cancel or reschedule it, so the bar auto-hides only while playback runs. An embedded
 * speed panel receives the media type, orientation and current speed, and reports the user's
 * choice back through onSpeed. The player pushes state in; user actions go to the player or to the
 * operation listener.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.utils.Utils;

/**
 * 白色主题的视频控制栏：播放/暂停、进度、时间、倍速和全屏。点击画面显示或隐藏底栏，
 * 播放中底栏 3 秒后自动隐藏。
 */
public class WhiteVideoMediaControllView extends AbstractMediaControllView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlaySpeedView.onSpeedListener {

    private LinearLayout mLlBottom;
    private ImageView mImPlay;
    private ImageView mImFullScreen;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private TextView mTvSpeed;
    private SeekBar mSeekBar;
    private PlaySpeedView mPlaySpeedView;
    private boolean mIsTracking;

    /**
     * Bound to the main looper so the delayed hide runs on the UI thread; it routes through
     * showBottom so the listener is told the controls are hidden.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_WHAT_BOTTOM_HIDE) {
                showBottom(false);
            }
        }
    };

    public WhiteVideoMediaControllView(Context context) {
        super(context);
    }

    public WhiteVideoMediaControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View root = ControllHelper.inflate(this, R.layout.znmedia_view_white_video_media_controll);
        mLlBottom = (LinearLayout) root.findViewById(R.id.ll_bottom);
        mImPlay = (ImageView) root.findViewById(R.id.im_play);
        mImFullScreen = (ImageView) root.findViewById(R.id.im_full_screen);
        mTvCurrentTime = (TextView) root.findViewById(R.id.tv_play_tools_current_time);
        mTvTotalTime = (TextView) root.findViewById(R.id.tv_play_tools_total_time);
        mTvSpeed = (TextView) root.findViewById(R.id.tv_speed);
        mSeekBar = (SeekBar) root.findViewById(R.id.sb_play_tools_seekbar);
        mPlaySpeedView = (PlaySpeedView) root.findViewById(R.id.psv_speed);
        ControllHelper.initSeekBar(this, mSeekBar, this);
        mPlaySpeedView.setOnSpeedListener(this);
        mImPlay.setOnClickListener(this);
        mImFullScreen.setOnClickListener(this);
        mTvSpeed.setOnClickListener(this);
        root.setOnClickListener(this);
        // The bottom bar starts hidden and appears on the first tap on the picture.
        mLlBottom.setVisibility(GONE);
    }

    /**
     * 倍速面板的右边距和下边距（像素）
     */
    public void setSpeedMargin(int margin, int bottomMargin) {
        // The cast requires the speed panel to sit in a FrameLayout parent; otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlaySpeedView.getLayoutParams();
        params.rightMargin = margin;
        params.bottomMargin = bottomMargin;
        mPlaySpeedView.setLayoutParams(params);
    }

    private void showBottom(boolean show) {
        // Any pending hide is cancelled first, so an older timer cannot hide a bar that was just
        // shown again.
        mHandler.removeMessages(HANDLE_WHAT_BOTTOM_HIDE);
        mLlBottom.setVisibility(show ? VISIBLE : GONE);
        if (mOnMediaControllOperationListener != null) {
            mOnMediaControllOperationListener.showControll(show);
        }
        // The auto-hide is re-armed only while the player reports it is playing; a bar shown
        // during pause stays until tapped away.
        if (show && mZNPlayer != null && mZNPlayer.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(HANDLE_WHAT_BOTTOM_HIDE, HIDE_TIME);
        }
    }

    @Override
    public void setMedioType(int medioType) {
        super.setMedioType(medioType);
        mPlaySpeedView.setMedioType(medioType);
    }

    @Override
    public void onScreenOrientationChanged(boolean portrait) {
        mPlaySpeedView.onScreenOrientationChanged(portrait);
        mImFullScreen.setImageResource(portrait ? R.drawable.znmedia_player_full_screen : R.drawable.znmedia_player_exit_full_screen);
    }

    @Override
    public void onStart() {
        mImPlay.setImageResource(R.drawable.znmedia_player_pause);
        // On resume, the hide timer restarts only if the bar is currently visible, and the old
        // message is removed so only one is pending.
        if (mLlBottom.getVisibility() == VISIBLE) {
            mHandler.removeMessages(HANDLE_WHAT_BOTTOM_HIDE);
            mHandler.sendEmptyMessageDelayed(HANDLE_WHAT_BOTTOM_HIDE, HIDE_TIME);
        }
    }

    @Override
    public void onPause() {
        mImPlay.setImageResource(R.drawable.znmedia_player_play);
        // On pause the timer is dropped, so the bar stays on screen.
        mHandler.removeMessages(HANDLE_WHAT_BOTTOM_HIDE);
    }

    @Override
    public void onStop() {
        mImPlay.setImageResource(R.drawable.znmedia_player_play);
        mHandler.removeMessages(HANDLE_WHAT_BOTTOM_HIDE);
    }

    @Override
    public void onHideAllForce() {
        // Unlike showBottom, this hides the bar without notifying the listener.
        mHandler.removeMessages(HANDLE_WHAT_BOTTOM_HIDE);
        mLlBottom.setVisibility(GONE);
        mPlaySpeedView.dismiss();
    }

    @Override
    public void setDuration(int duration) {
        mTvTotalTime.setText(Utils.stringForTime(duration));
    }

    @Override
    public void setCurPosition(int position, boolean updateSeekbar) {
        // While dragging, routine updates are dropped so the thumb and time text stay where the
        // user put them.
        if (mIsTracking && !updateSeekbar) {
            return;
        }
        ControllHelper.showPosition(this, mTvCurrentTime, mSeekBar, position);
    }

    @Override
    public void setCanSpeed(boolean speed) {
        super.setCanSpeed(speed);
        // The label is hidden along with speed support, and onClick also checks mIsCanSpeed before
        // opening the panel.
        mTvSpeed.setVisibility(speed ? VISIBLE : GONE);
    }

    @Override
    public void setSpeed(float speed) {
        // The label and the panel highlight are both updated, for example 1.25 shows as "1.25X".
        mTvSpeed.setText(speed + "X");
        mPlaySpeedView.setSpeed(speed);
    }

    /**
     * 倍速面板选中
     */
    @Override
    public void onSpeed(float speed) {
        // The chosen speed goes to the player first, then to the listener.
        if (mZNPlayer != null) {
            mZNPlayer.setSpeed(speed);
        }
        if (mOnMediaControllOperationListener != null) {
            mOnMediaControllOperationListener.speed(speed);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_play) {
            ControllHelper.togglePlay(this);
        } else if (id == R.id.im_full_screen) {
            if (mOnMediaControllOperationListener != null) {
                mOnMediaControllOperationListener.changeScreen();
            }
        } else if (id == R.id.tv_speed) {
            if (mIsCanSpeed) {
                // The auto-hide is cancelled so the bar cannot vanish while the speed panel is
                // open.
                mHandler.removeMessages(HANDLE_WHAT_BOTTOM_HIDE);
                mPlaySpeedView.show();
            }
        } else {
            // Any other view, in practice the root, toggles the bottom bar by its current
            // visibility.
            showBottom(mLlBottom.getVisibility() != VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ControllHelper.showDragTime(this, mTvCurrentTime, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsTracking = true;
        // Stops the bar from hiding in the middle of a drag.
        mHandler.removeMessages(HANDLE_WHAT_BOTTOM_HIDE);
        if (mOnMediaControllOperationListener != null) {
            mOnMediaControllOperationListener.startSeek();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mIsTracking = false;
        ControllHelper.endSeek(this, seekBar);
        // After a seek the bar is shown again, which re-arms the auto-hide if playback is running.
        showBottom(true);
    }
}
