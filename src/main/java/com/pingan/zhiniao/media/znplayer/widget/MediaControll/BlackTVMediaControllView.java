/*
 * TV playback bar. Player callbacks switch the play/pause icon and update the times and the
 * progress bar. The host calls showBottom on key presses and hideBottomDelayed afterwards. Both
 * use one hide runnable on a main-looper Handler, so the latest call wins: a show cancels a
 * pending hide, and each delayed hide restarts the timer. The course photo shows only for media
 * type 1, and the start hint stays until hideGreenStart is called.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.utils.Utils;

/**
 * 电视端黑色控制栏：遥控器按键时显示底栏（状态、进度、时间），松开后延时隐藏；
 * 音频课程显示课程图片，首次准备完成前显示开始提示。
 */
public class BlackTVMediaControllView extends AbstractMediaControllView {

    private LinearLayout mLlBottom;
    private ImageView mImState;
    private ImageView mImCoursePhoto;
    private ImageView mImGreenStart;
    private ProgressBar mPbProgress;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private Handler mHandler;
    /**
     * Several methods post and remove this runnable; removing it before each post keeps at most
     * one hide pending.
     */
    private final Runnable mHideBottom = new Runnable() {
        @Override
        public void run() {
            mLlBottom.setVisibility(GONE);
        }
    };

    public BlackTVMediaControllView(Context context) {
        super(context);
    }

    public BlackTVMediaControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // The main looper makes the hide run on the UI thread wherever it was posted from.
        mHandler = new Handler(Looper.getMainLooper());
        // Inflated without attaching, then added with match-parent params so the layout fills the
        // bar.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.znmedia_view_black_tv_media_controll, this, false);
        addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mLlBottom = (LinearLayout) root.findViewById(R.id.ll_bottom);
        mImState = (ImageView) root.findViewById(R.id.im_play);
        mImCoursePhoto = (ImageView) root.findViewById(R.id.im_course_photo);
        mImGreenStart = (ImageView) root.findViewById(R.id.im_green_start);
        mPbProgress = (ProgressBar) root.findViewById(R.id.pb_progress);
        mTvCurrentTime = (TextView) root.findViewById(R.id.tv_play_tools_current_time);
        mTvTotalTime = (TextView) root.findViewById(R.id.tv_play_tools_total_time);
        // Progress is counted in MAXPROGRESS steps, not milliseconds.
        mPbProgress.setMax(MAXPROGRESS);
    }

    public void showBottom() {
        mHandler.removeCallbacks(mHideBottom);
        mLlBottom.setVisibility(VISIBLE);
    }

    public void hideBottomDelayed() {
        mHandler.removeCallbacks(mHideBottom);
        // Repeated key presses keep pushing the hide back by HIDE_TIME.
        mHandler.postDelayed(mHideBottom, HIDE_TIME);
    }

    public void hideGreenStart() {
        mImGreenStart.setVisibility(GONE);
    }

    public void setCoursePhoto(Bitmap bitmap) {
        mImCoursePhoto.setImageBitmap(bitmap);
    }

    @Override
    public void setMedioType(int medioType) {
        super.setMedioType(medioType);
        // Type 1, the audio code from Utils.parseMediaType, shows the photo; any other type hides
        // it.
        mImCoursePhoto.setVisibility(medioType == 1 ? VISIBLE : GONE);
    }

    @Override
    public void onScreenOrientationChanged(boolean full) {
    }

    @Override
    public void onStart() {
        mImState.setImageResource(R.drawable.znmedia_player_pause);
    }

    @Override
    public void onPause() {
        mImState.setImageResource(R.drawable.znmedia_player_play);
        // Shown without scheduling a hide, so the bar stays up while paused.
        showBottom();
    }

    @Override
    public void onStop() {
        mImState.setImageResource(R.drawable.znmedia_player_play);
    }

    @Override
    public void onHideAllForce() {
        // Also cancels a pending hide so it can't fire later.
        mHandler.removeCallbacks(mHideBottom);
        mLlBottom.setVisibility(GONE);
    }

    @Override
    public void setDuration(int duration) {
        mTvTotalTime.setText(Utils.stringForTime(duration));
    }

    @Override
    public void setCurPosition(int position, boolean updateSeekbar) {
        int duration = mZNPlayer == null ? 0 : mZNPlayer.getDuration();
        mTvCurrentTime.setText(Utils.stringForTime(position));
        // Float math keeps the product from overflowing int. A position at half the duration sets
        // half of MAXPROGRESS, and a duration of 0 shows 0.
        mPbProgress.setProgress(duration > 0 ? (int) (position * (float) MAXPROGRESS / duration) : 0);
    }

    @Override
    public void setSpeed(float speed) {
    }
}
