/*
 * Control bar for whiteboard audio playback: a custom seekbar, a play/pause button, previous/next
 * and 15-second skip buttons, a speed label, and optional word and share buttons. initView
 * inflates the layout and registers this class as the listener for every button and the seekbar.
 * Player callbacks such as onStart, onPause, setDuration and setCurPosition only update icons and
 * the seekbar, and only once a player is attached. Taps become calls on the operation listener or
 * the player. The inherited mIsCanFF flag blocks seekbar dragging and the skip buttons, and
 * setCanFF grays the skip icons.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.ZNCourseConstant;
import com.pingan.zhiniao.media.znplayer.utils.SizeUtils;
import com.pingan.zhiniao.media.znplayer.widget.dialog.WhiteSpeedDialog;
import com.pingan.zhiniao.media.znplayer.widget.seekbar.WhiteSeekbar;

/**
 * 白板音频录播二的控制界面
 */
public class WhiteAudio2MediaControllView extends AbstractMediaControllView implements View.OnClickListener, WhiteSeekbar.OnProgressChangedListener, WhiteSpeedDialog.onSpeedListener {

    private static final int SEEK_TIME = 15 * 1000;

    private View mRootView;

    private WhiteSeekbar mSbPlayToolsSeekbar;
    private ImageView mAlPlayToolsAction;
    private ImageView mImPlayBack;
    private ImageView mImPlayNext;
    private ImageView mImPlayBack15s;
    private ImageView mImPlayNext15s;
    private ImageView mImWord;
    private ImageView mImShare;
    private TextView mTvSpeed;

    /**
     * Set by setWordBtnEnable; the word button reports a tap only while this is true.
     */
    private boolean mIsCanWord;

    /**
     * Created once by getSpeedDialog and then reused by both showSpeedDialog and setSpeed.
     */
    private WhiteSpeedDialog mWhiteSpeedDialog;

    public WhiteAudio2MediaControllView(Context context) {
        super(context);
    }

    public WhiteAudio2MediaControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteAudio2MediaControllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        LayoutInflater d = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = d.inflate(R.layout.znmedia_view_white_audio_2_media_controll, null);

        mSbPlayToolsSeekbar = (WhiteSeekbar) mRootView.findViewById(R.id.wsb_play_tools_seekbar);
        mImWord = (ImageView) mRootView.findViewById(R.id.im_word);
        mImShare = (ImageView) mRootView.findViewById(R.id.im_share);
        mTvSpeed = (TextView) mRootView.findViewById(R.id.tv_speed);
        mAlPlayToolsAction = (ImageView) mRootView.findViewById(R.id.al_play_tools_action);
        mImPlayBack = (ImageView) mRootView.findViewById(R.id.im_player_back);
        mImPlayNext = (ImageView) mRootView.findViewById(R.id.im_player_next);

        mImPlayBack15s = (ImageView) mRootView.findViewById(R.id.im_player_back_15);

        mImPlayNext15s = (ImageView) mRootView.findViewById(R.id.im_player_next_15);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The layout is inflated with no parent and attached here filling this view.
        addView(mRootView, params);

        mSbPlayToolsSeekbar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While fast-forward is off, every touch is consumed so the seekbar never moves,
                // and the toast appears once per gesture on ACTION_DOWN; otherwise the event goes
                // to the seekbar's own onTouchEvent.
                if (!mIsCanFF) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Toast.makeText(getContext(), $(R.string.znmeida_course_can_no_ff), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return v.onTouchEvent(event);
            }
        });

        mSbPlayToolsSeekbar.setOnProgressChangedListener(this);

        mAlPlayToolsAction.setOnClickListener(this);
        mImPlayBack.setOnClickListener(this);
        mImPlayNext.setOnClickListener(this);
        mImPlayBack15s.setOnClickListener(this);
        mImPlayNext15s.setOnClickListener(this);

        mTvSpeed.setOnClickListener(this);
        mImWord.setOnClickListener(this);
        mImShare.setOnClickListener(this);

    }

    @Override
    public void onScreenOrientationChanged(boolean portrait) {

    }

    @Override
    public void setDuration(int duration) {
        if (mZNPlayer == null) {
            return;
        }
        // The duration goes to the seekbar unchanged; no clamping or 0–1000 scaling happens here,
        // unlike the small-video controller.
        mSbPlayToolsSeekbar.setTotalTIme(duration);
    }

    @Override
    public void setCanFF(boolean canff) {
        // Calls the base class first, then picks normal or gray skip icons to match canff.
        super.setCanFF(canff);
        if (canff) {
            mImPlayBack15s.setImageDrawable(getContext().getResources().getDrawable(R.drawable.znmedia_player_back_15_2));
            mImPlayNext15s.setImageDrawable(getContext().getResources().getDrawable(R.drawable.znmedia_player_forward_15_2));
        } else {
            mImPlayBack15s.setImageDrawable(getContext().getResources().getDrawable(R.drawable.znmedia_player_back_15_2_gray));
            mImPlayNext15s.setImageDrawable(getContext().getResources().getDrawable(R.drawable.znmedia_player_forward_15_2_gray));
        }
    }

    @Override
    public void setCurPosition(int curPosition, boolean fromUser) {
        if (mZNPlayer == null) {
            return;
        }
        // The raw position goes straight to the seekbar; nothing here clamps it.
        mSbPlayToolsSeekbar.setTimeProgress(curPosition);
    }

    @Override
    public void onStart() {
        if (mZNPlayer == null) {
            return;
        }
        // Only the icon changes: a pause icon while playing, a play icon after pause or stop. The
        // listener is told about play state from onClick, not from these callbacks.
        mAlPlayToolsAction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.znmedia_player_big_pause_org));
    }

    @Override
    public void onPause() {
        if (mZNPlayer == null) {
            return;
        }
        mAlPlayToolsAction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.znmedia_player_big_play_org));

    }

    @Override
    public void onStop() {
        if (mZNPlayer == null) {
            return;
        }
        mAlPlayToolsAction.setImageDrawable(getContext().getResources().getDrawable(R.drawable.znmedia_player_big_play_org));
    }

    @Override
    public void onHideAllForce() {
    }

    @Override
    public void setCanSpeed(boolean enable) {
        super.setCanSpeed(enable);
        // Hides the speed label when speed changes are off; onClick also checks mIsCanSpeed before
        // opening the dialog.
        mTvSpeed.setVisibility(enable ? View.VISIBLE : View.GONE);

    }

    @Override
    public void speed(float speed) {
        // Callback from the speed dialog that sets the player's speed directly; with no player the
        // choice is dropped and the label keeps its old text.
        if (mZNPlayer != null) {
            // A float joined to a string keeps its decimal, so 1.5 shows as 1.5X and 1.0 as 1.0X.
            mTvSpeed.setText(speed + "X");
            mZNPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setSpeed(float speed) {
        // Outside entry point: updates the label and the dialog's selection, creating the dialog
        // if needed. The speed change itself goes to the listener; unlike speed(), the player is
        // not touched here.
        mTvSpeed.setText(speed + "X");
        getSpeedDialog();
        if (mWhiteSpeedDialog != null) {
            mWhiteSpeedDialog.setSpeed(speed);
        }
        // 设置视频播放器的播放速度
        if (mOnMediaControllOperationListener != null) {
            mOnMediaControllOperationListener.speed(speed);
        }
    }

    private void seek(int time) {
        if (mZNPlayer != null) {
            mZNPlayer.seek(time);
        }
    }

    private void getSpeedDialog() {
        if (mWhiteSpeedDialog == null) {
            mWhiteSpeedDialog = new WhiteSpeedDialog(getContext(), ZNCourseConstant.AudioSpeedData);
            mWhiteSpeedDialog.setOnSpeedListener(this);
        }
    }

    private void showSpeedDialog() {
        getSpeedDialog();
        // The window is styled after show(). Inside an Activity it is docked at the bottom and
        // made 20 dp narrower than the display.
        mWhiteSpeedDialog.show();
        if (getContext() instanceof Activity) {
            Display d = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
            Window window = mWhiteSpeedDialog.getWindow();
            window.setWindowAnimations(R.style.znmeida_dialogWindowAnimBottom);
            WindowManager.LayoutParams p = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            p.width = d.getWidth() - SizeUtils.dp2pix(getContext(), 20.0f);
            window.setAttributes(p);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button is ignored until a player is attached.
        if (mZNPlayer == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.al_play_tools_action) {

            // 切换当前视频的播放暂停状态,并回调UI变化同步事件
            if (mZNPlayer.isPlaying()) {
                if (mOnMediaControllOperationListener != null) {
                    mOnMediaControllOperationListener.pause();
                }
            } else {

                if (mOnMediaControllOperationListener != null) {
                    mOnMediaControllOperationListener.start();
                }
            }
            // 切换当前视频的播放暂停状态
            mZNPlayer.doResumePause();

        }
        /* 上一个 */
        else if (i == R.id.im_player_back) {
            if (mOnMediaControllOperationListener != null) {
                mOnMediaControllOperationListener.back();
            }
        }
        /* 下一个 */
        else if (i == R.id.im_player_next) {
            if (mOnMediaControllOperationListener != null) {
                mOnMediaControllOperationListener.next();
            }
        }
        /* 15秒 */
        else if (i == R.id.im_player_back_15) {
            // The 15-second buttons only pass codes 102 and 101 to the listener when fast-forward
            // is allowed; they do not seek the player here.
            if (mIsCanFF) {
                if (mOnMediaControllOperationListener != null) {
                    mOnMediaControllOperationListener.specialBtn(102);
                }
            }
        } else if (i == R.id.im_player_next_15) {
            if (mIsCanFF) {
                if (mOnMediaControllOperationListener != null) {
                    mOnMediaControllOperationListener.specialBtn(101);
                }
            }

        } else if (i == R.id.im_word) {
            if (mOnMediaControllOperationListener != null) {
                // Code 0 is sent only while the word button is enabled; share sends code 1 with no
                // flag check.
                if (mIsCanWord) {
                    mOnMediaControllOperationListener.specialBtn(0);
                }

            }

        } else if (i == R.id.tv_speed) {
            if (mIsCanSpeed) {
                this.showSpeedDialog();
            }
        } else if (i == R.id.im_share) {
            if (mOnMediaControllOperationListener != null) {
                mOnMediaControllOperationListener.specialBtn(1);
            }
        }
    }

    @Override
    public void getProgressOnActionUp(WhiteSeekbar seekbar, int progress, float process) {
        if (mZNPlayer == null) {
            return;
        }
        // Progress is scaled by 10/1000: a progress of 50 seeks to 0.5 of the duration, so 150000
        // ms of a 300000 ms track. The progress argument is not used; the seekbar is read again
        // instead.
        mZNPlayer.seekTo((int) (seekbar.getProgress() * 10.0f / 1000 * mZNPlayer.getDuration()));
        if (mOnMediaControllOperationListener != null) {
            mOnMediaControllOperationListener.endSeek();
        }
    }

    @Override
    public void getProgressOnActionDown(WhiteSeekbar seekbar, int progress, float process) {
        // startSeek is sent whether or not a player is attached.
        if (mOnMediaControllOperationListener != null) {
            mOnMediaControllOperationListener.startSeek();
        }
    }

    @Override
    public void onProgressChanged(WhiteSeekbar seekbar, int progress, float process, boolean fromUser) {
        if (!fromUser) {
            return;
        }
    }

    @Override
    public void getProgressOnFinally(WhiteSeekbar seekbar, int progress, float process, boolean fromUserTouch) {

    }

    public void setWordBtnEnable(boolean enable) {
        mIsCanWord = enable;
        // Keeps the click flag and the button's visibility in step.
        mImWord.setVisibility(mIsCanWord ? View.VISIBLE : View.GONE);
    }

    public void setShareEnable(boolean enable) {

        // Only visibility changes here; the share click handler reads no flag.
        mImShare.setVisibility(enable ? View.VISIBLE : View.GONE);

    }
}
