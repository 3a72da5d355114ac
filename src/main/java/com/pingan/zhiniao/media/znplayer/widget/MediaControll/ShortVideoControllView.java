/*
 * A tap-to-pause overlay for short clips, with a cover image, a center play button and a thin
 * bottom progress bar. The player drives it through onStart, onPause and onStop, which only switch
 * the center button, and through setCurPosition, which only moves the bar. Taps on the whole view
 * or on the center button both go to ControllHelper.togglePlay. Duration, speed and orientation
 * calls are accepted and ignored.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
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
    /**
     * Stays true until setCenterPlayButtonEnable(false) is called; onPause reads it each time.
     */
    private boolean mCenterPlayEnable = true;

    public ShortVideoControllView(Context context) {
        super(context);
    }

    public ShortVideoControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View root = ControllHelper.inflate(this, R.layout.znmedia_view_short_video_controll);
        mImPauseCover = (ImageView) root.findViewById(R.id.im_pause_cover);
        mImCenterPlay = (ImageView) root.findViewById(R.id.img_play_button_center);
        mPbProgress = (ProgressBar) root.findViewById(R.id.bottom_progress);
        // The bar's range is MAXPROGRESS, and setCurPosition feeds it values from
        // ControllHelper.progressOf.
        mPbProgress.setMax(MAXPROGRESS);
        root.setOnClickListener(this);
        mImCenterPlay.setOnClickListener(this);
    }

    /**
     * 暂停画面
     */
    public void setTempRsc(Bitmap bitmap) {
        // The cover stays visible until hidePauseCover is called; onStart does not hide it.
        mImPauseCover.setImageBitmap(bitmap);
        mImPauseCover.setVisibility(VISIBLE);
    }

    public void hidePauseCover() {
        mImPauseCover.setVisibility(GONE);
    }

    public void setCenterPlayButtonEnable(boolean enable) {
        mCenterPlayEnable = enable;
        // Disabling hides the button at once, but enabling does not show it; it appears at the
        // next onPause.
        if (!enable) {
            mImCenterPlay.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The root and the center button share this handler, so both toggle play in the same way.
        ControllHelper.togglePlay(this);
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
        // A paused clip shows the center button only if it has not been disabled.
        mImCenterPlay.setVisibility(mCenterPlayEnable ? VISIBLE : GONE);
    }

    @Override
    public void onStop() {
        // A stopped clip looks the same as a paused one.
        onPause();
    }

    @Override
    public void onHideAllForce() {
        // Only the center button is hidden; the cover and the progress bar keep their state.
        mImCenterPlay.setVisibility(GONE);
    }

    @Override
    public void setDuration(int duration) {
    }

    @Override
    public void setCurPosition(int position, boolean updateSeekbar) {
        mPbProgress.setProgress(ControllHelper.progressOf(this, position));
    }

    @Override
    public void setSpeed(float speed) {
    }
}
