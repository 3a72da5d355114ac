/*
 * Short-video player view that adds a hidden loading overlay and a ShortVideoControllView on top
 * of the base media view, and forwards playback callbacks to two optional listeners. setData
 * stores the VideoParam, applies its fast-forward flag and URL, and arms a one-time seek that
 * _onPrepared performs using the param's seek time. Buffering info codes show and hide the loading
 * overlay, and errors hide it. On orientation change the layout height switches between
 * MATCH_PARENT and a height captured at the first layout or given through setOriHeight.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.zhiniao.media.znplayer.listener.OnShortVideoTimerListener;
import com.pingan.zhiniao.media.znplayer.listener.OnVideoStateListener;
import com.pingan.zhiniao.media.znplayer.shortvideo.VideoParam;
import com.pingan.zhiniao.media.znplayer.utils.Utils;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.ShortVideoControllView;
import com.pingan.zhiniao.media.znplayer.widget.ZNShortVideoLoadingView;

/**
 * 视屏VIEW短视频引用
 */
public class ZNShortVideoView extends ZNMediaView {

    /**
     * Set by setData and cleared on the next prepare, so the stored seek time is applied once per
     * setData call.
     */
    private boolean isInit = false;

    private VideoParam mParam;
    private ZNShortVideoLoadingView mLoadingView;
    private OnVideoStateListener mVideoStateListener;
    private OnShortVideoTimerListener mVideoTimerListener;
    private Handler mHandler;

    @Override
    protected void initMediaControll() {
        // The casts in start, resume and showPauseCover rely on mMediaControll always being a
        // ShortVideoControllView.
        mMediaControll = new ShortVideoControllView(getContext());
        if(mMediaControll instanceof View){
            addMaxView((View) mMediaControll);
        }
    }

    @Override
    protected void initMediaPlayer() {
        super.initMediaPlayer();
        setRender(2);
    }

    @Override
    public void start() {
        super.start();
        // Removes any pause cover set through showPauseCover once playback is asked to start.
        if(mMediaControll != null){
            ((ShortVideoControllView)mMediaControll).hidePauseCover();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if(mMediaControll != null){
            ((ShortVideoControllView)mMediaControll).hidePauseCover();
        }
    }

    public ZNShortVideoView(Context context) {
        this(context, null);
    }

    public ZNShortVideoView(Context context, AttributeSet attrs) {
        // The chain passes defStyleAttr -1 to the base constructor.
        this(context, attrs, -1);
    }

    public ZNShortVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The loading overlay is added after the base constructor has run, and it starts GONE
        // until a buffering-start info event arrives.
        addLoadingView(context);
        mHandler = new Handler();
    }

    private void addLoadingView(Context context) {
        mLoadingView = new ZNShortVideoLoadingView(context);
        mLoadingView.setVisibility(GONE);
        addMaxView(mLoadingView);
    }

    public void setVideoStateListener(OnVideoStateListener listener) {
        mVideoStateListener = listener;
    }

    public void setVideoTimerListener(OnShortVideoTimerListener listener) {
        mVideoTimerListener = listener;
    }

    @Override
    public void setMediaPath(int mediaType, String path) {
        super.setMediaPath(mediaType, path);
    }

    /**
     * Null bitmaps and a missing controller are ignored, so the call is a no-op before the
     * controller exists.
     */
    public void showPauseCover(Bitmap bmp) {
        if(bmp == null)
            return;
        if(null == mMediaControll)
            return;
        ((ShortVideoControllView)mMediaControll).setTempRsc(bmp);
    }

    /**
     * Stays 0 until setOriHeight or onLayout supplies a value; resetHeight(true) uses it as the
     * layout height.
     */
    private int mOriHeight;

    @Override
    public void onScreenOrientationChanged(boolean landscape) {
        super.onScreenOrientationChanged(landscape);
        resetHeight(landscape);
    }

    public void setOriHeight(int oriHeight){
        mOriHeight = oriHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Captures the first laid-out height only while no positive value is stored, so a later
        // setOriHeight(0) lets the next layout recapture it.
        if(mOriHeight <= 0) {
            mOriHeight = getHeight();
        }
    }

    /**
     * Mutates the existing LayoutParams and sets them again to request a relayout. If
     * getLayoutParams() returns null (the view is not attached to a parent), this throws a
     * NullPointerException.
     */
    private void resetHeight(boolean isFullScreen){
        if(isFullScreen){
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = mOriHeight;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }else{
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    public void setData(VideoParam param){
        if(param == null)
            return;
        mParam = param;
        isInit = true;
        // Fast-forward permission is applied before the path, and the media type is parsed from
        // the same URL.
        setCanFF(mParam.getCanFF());
        setMediaPath(Utils.parseMediaType(mParam.getUrl()), mParam.getUrl());
        // The timer listener is notified only after the path is set, and only if it was registered
        // before setData.
        if (mVideoTimerListener != null){
            mVideoTimerListener.onSetData(param);
        }
    }

    public VideoParam getData(){
        return mParam;
    }

    @Override
    public void stop() {
        // Calls the player's stop(true) directly instead of the base stop.
        if(mMediaPlayer != null){
            mMediaPlayer.stop(true);
        }
    }

    public void setCenterPlayButtonEnable(boolean isEnable){
        if(mMediaControll instanceof ShortVideoControllView){
            ((ShortVideoControllView)mMediaControll).setCenterPlayButtonEnable(isEnable);
        }
    }

    @Override
    protected void _onPrepared() {
        if(isInit && mParam != null){
            isInit = false;
            int seekPos = mParam.getSeekTime();
            seekTo(seekPos);
        }

        mLoadingView.setVisibility(GONE);

        if(mVideoStateListener != null){
            mVideoStateListener.onPrepared();
        }

    }

    @Override
    protected void _onStart() {
        super._onStart();

        if(mVideoStateListener != null){
            mVideoStateListener.onStart();
        }

        if(mVideoTimerListener != null){
            mVideoTimerListener.onStart();
        }

    }

    @Override
    protected void _onResume() {
        super._onResume();
        if(mVideoStateListener != null){
            mVideoStateListener.onResume();
        }

        if(mVideoTimerListener != null){
            mVideoTimerListener.onResume();
        }
    }

    @Override
    protected void _onPause() {
        super._onPause();
        if(mVideoStateListener != null){
            mVideoStateListener.onPause();
        }

        if(mVideoTimerListener != null){
            mVideoTimerListener.onPause();
        }
    }

    @Override
    protected void _onStop() {
        super._onStop();
        if(mVideoStateListener != null){
            mVideoStateListener.onStop();
        }
    }

    @Override
    protected void _onUpdate(int percent) {
        // The base class receives the percent, but the timer listener is given the current
        // playback position instead.
        super._onUpdate(percent);

        if(mVideoTimerListener != null){
            mVideoTimerListener.onUpdata(getCurrentPosition());
        }

    }

    @Override
    protected void _onCompletion() {
        if(mVideoStateListener != null){
            mVideoStateListener.onCompletion();
        }

    }

    @Override
    protected void _onInfo(int what) {
        switch (what){
            case 701: // buffering start
                mLoadingView.setVisibility(VISIBLE);
                break;
            case 702: // buffering end
                mLoadingView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void _onError(String msg, int iErrorCode) {
        super._onError(msg, iErrorCode);
        // The base error handling runs first, then the overlay is hidden so a failed load does not
        // stay behind a spinner.
        mLoadingView.setVisibility(GONE);
    }
}
