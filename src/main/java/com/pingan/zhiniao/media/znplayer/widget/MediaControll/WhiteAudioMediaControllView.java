/*
 * An audio control bar: a play/pause icon, a seek bar with current and total time, an optional
 * word button, and a speed label that opens a list dialog. The player pushes state in through
 * onStart, onPause, setDuration, setCurPosition and setSpeed. User actions either go straight to
 * the player (play toggle, speed) or are reported to the operation listener (seek start, word
 * button, speed). A tracking flag set between touch start and touch stop keeps routine position
 * updates from moving the seek bar under the finger.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.ZNCourseConstant;
import com.pingan.zhiniao.media.znplayer.utils.Utils;
import com.pingan.zhiniao.media.znplayer.widget.dialog.WhiteSpeedDialog;

/**
 * 白色主题的音频控制栏：播放/暂停、进度、时间、点词和倍速
 */
public class WhiteAudioMediaControllView extends AbstractMediaControllView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WhiteSpeedDialog.onSpeedListener {

    private ImageView mImPlay;
    private ImageView mImWord;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private TextView mTvSpeed;
    private SeekBar mSeekBar;
    /**
     * False by default, so taps on the word button do nothing until setWordBtnEnable(true).
     */
    private boolean mIsCanWord;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean mIsTracking;
    private WhiteSpeedDialog mWhiteSpeedDialog;

    public WhiteAudioMediaControllView(Context context) {
        super(context);
    }

    public WhiteAudioMediaControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View root = ControllHelper.inflate(this, R.layout.znmedia_view_white_audio_media_controll);
        mImPlay = (ImageView) root.findViewById(R.id.im_play);
        mImWord = (ImageView) root.findViewById(R.id.im_word);
        mTvCurrentTime = (TextView) root.findViewById(R.id.tv_play_tools_current_time);
        mTvTotalTime = (TextView) root.findViewById(R.id.tv_play_tools_total_time);
        mTvSpeed = (TextView) root.findViewById(R.id.tv_speed);
        mSeekBar = (SeekBar) root.findViewById(R.id.sb_play_tools_seekbar);
        ControllHelper.initSeekBar(this, mSeekBar, this);
        mImPlay.setOnClickListener(this);
        mImWord.setOnClickListener(this);
        mTvSpeed.setOnClickListener(this);
        // The word button starts hidden, matching the false default of mIsCanWord.
        mImWord.setVisibility(GONE);
    }

    /**
     * 点词按钮：隐藏时点击也不生效
     */
    public void setWordBtnEnable(boolean enable) {
        mIsCanWord = enable;
        mImWord.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void onScreenOrientationChanged(boolean portrait) {
    }

    @Override
    public void onStart() {
        mImPlay.setImageResource(R.drawable.znmedia_player_pause);
    }

    @Override
    public void onPause() {
        mImPlay.setImageResource(R.drawable.znmedia_player_play);
    }

    @Override
    public void onStop() {
        mImPlay.setImageResource(R.drawable.znmedia_player_play);
    }

    @Override
    public void onHideAllForce() {
        if (mWhiteSpeedDialog != null) {
            mWhiteSpeedDialog.dismiss();
        }
    }

    @Override
    public void setDuration(int duration) {
        mTvTotalTime.setText(Utils.stringForTime(duration));
    }

    @Override
    public void setCurPosition(int position, boolean updateSeekbar) {
        // While dragging, routine updates are dropped so the thumb and time text stay where the
        // user put them, and only forced updates get through.
        if (mIsTracking && !updateSeekbar) {
            return;
        }
        ControllHelper.showPosition(this, mTvCurrentTime, mSeekBar, position);
    }

    @Override
    public void setCanSpeed(boolean speed) {
        // The label is hidden along with speed support, and onClick also checks mIsCanSpeed before
        // opening the dialog.
        super.setCanSpeed(speed);
        mTvSpeed.setVisibility(speed ? VISIBLE : GONE);
    }

    @Override
    public void setSpeed(float speed) {
        // The label is the float's Java string plus "X", so 1.5 shows as "1.5X" and 1 shows as
        // "1.0X".
        mTvSpeed.setText(speed + "X");
        // The dialog's highlight is synced only if it has already been created.
        if (mWhiteSpeedDialog != null) {
            mWhiteSpeedDialog.setSpeed(speed);
        }
    }

    /**
     * 倍速框选中
     */
    @Override
    public void speed(float speed) {
        // The chosen speed is applied to the player first, then reported to the listener; either
        // step is skipped if its target is null.
        if (mZNPlayer != null) {
            mZNPlayer.setSpeed(speed);
        }
        if (mOnMediaControllOperationListener != null) {
            mOnMediaControllOperationListener.speed(speed);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including the word and speed buttons, is ignored until a player is set.
        if (mZNPlayer == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.im_play) {
            ControllHelper.togglePlay(this);
        } else if (id == R.id.im_word) {
            // Needs both the enable flag and a listener before it reports the word button.
            if (mIsCanWord && mOnMediaControllOperationListener != null) {
                mOnMediaControllOperationListener.specialBtn(MEDIACONTROLL_WORD_BTN);
            }
        } else if (id == R.id.tv_speed) {
            if (mIsCanSpeed) {
                // The dialog is built on the first tap with the audio speed list and reused
                // afterwards, so its listener is attached only once.
                if (mWhiteSpeedDialog == null) {
                    mWhiteSpeedDialog = new WhiteSpeedDialog(getContext(), ZNCourseConstant.AudioSpeedData);
                    mWhiteSpeedDialog.setOnSpeedListener(this);
                }
                mWhiteSpeedDialog.show();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ControllHelper.showDragTime(this, mTvCurrentTime, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag is set before the listener hears about the seek, so position updates arriving
        // during the callback are already being filtered.
        mIsTracking = true;
        if (mOnMediaControllOperationListener != null) {
            mOnMediaControllOperationListener.startSeek();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is cleared before the seek ends, so the position update that follows the seek
        // is shown.
        mIsTracking = false;
        ControllHelper.endSeek(this, seekBar);
    }
}
