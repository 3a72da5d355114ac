package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pingan.zhiniao.media.znplayer.R;

/**
 * 短视频控制层：点击画面暂停或继续，暂停时显示中间播放按钮和暂停画面，底部细进度条。
 */
public class ShortVideoControllView extends AbstractMediaControllView implements View.OnClickListener {

    private ImageView mImPauseCover;
    private ImageView mImCenterPlay;
    private ProgressBar mPbProgress;
    private boolean mCenterPlayEnable = true;

    public ShortVideoControllView(Context context) {
        super(context);
    }

    public ShortVideoControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.znmedia_view_short_video_controll, this, false);
        addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mImPauseCover = (ImageView) root.findViewById(R.id.im_pause_cover);
        mImCenterPlay = (ImageView) root.findViewById(R.id.img_play_button_center);
        mPbProgress = (ProgressBar) root.findViewById(R.id.bottom_progress);
        mPbProgress.setMax(MAXPROGRESS);
        root.setOnClickListener(this);
        mImCenterPlay.setOnClickListener(this);
    }

    /**
     * 暂停画面
     */
    public void setTempRsc(Bitmap bitmap) {
        mImPauseCover.setImageBitmap(bitmap);
        mImPauseCover.setVisibility(VISIBLE);
    }

    public void hidePauseCover() {
        mImPauseCover.setVisibility(GONE);
    }

    public void setCenterPlayButtonEnable(boolean enable) {
        mCenterPlayEnable = enable;
        if (!enable) {
            mImCenterPlay.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mZNPlayer == null) {
            return;
        }
        if (mOnMediaControllOperationListener != null) {
            if (mZNPlayer.isPlaying()) {
                mOnMediaControllOperationListener.pause();
            } else {
                mOnMediaControllOperationListener.start();
            }
        }
        mZNPlayer.doResumePause();
    }

    @Override
    public void onScreenOrientationChanged(boolean full) {
    }

    @Override
    public void onStart() {
        mImCenterPlay.setVisibility(GONE);
    }

    @Override
    public void onPause() {
        mImCenterPlay.setVisibility(mCenterPlayEnable ? VISIBLE : GONE);
    }

    @Override
    public void onStop() {
        onPause();
    }

    @Override
    public void onHideAllForce() {
        mImCenterPlay.setVisibility(GONE);
    }

    @Override
    public void setDuration(int duration) {
    }

    @Override
    public void setCurPosition(int position, boolean updateSeekbar) {
        int duration = mZNPlayer == null ? 0 : mZNPlayer.getDuration();
        mPbProgress.setProgress(duration > 0 ? (int) (position * (float) MAXPROGRESS / duration) : 0);
    }

    @Override
    public void setSpeed(float speed) {
    }
}
