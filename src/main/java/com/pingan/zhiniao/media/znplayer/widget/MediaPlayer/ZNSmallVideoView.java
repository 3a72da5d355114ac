/*
 * Small-video player view that checks the network before starting or resuming a remote URL.
 * Non-http(s) paths play at once. With no network, the view shows a reload prompt. On Wi‑Fi it
 * plays. On mobile data it shows a continue-play prompt when ZnUtils.isPassDays holds for the
 * timestamp saved by onContinuePlayClick. Network changes and continue clicks lead back to
 * doStartOrResume. A network error releases the player by clearing the render layout, and
 * reloadVideo rebuilds it from the stored VideoParam. Playback callbacks go to optional state,
 * timer, net-state and action listeners, and completion can restart playback when replay is
 * enabled.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pingan.zhiniao.media.znplayer.listener.OnShortVideoTimerListener;
import com.pingan.zhiniao.media.znplayer.listener.OnVideoStateListener;
import com.pingan.zhiniao.media.znplayer.shortvideo.VideoParam;
import com.pingan.zhiniao.media.znplayer.shortvideo.ZnUtils;
import com.pingan.zhiniao.media.znplayer.utils.Utils;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.SmallVideoControllView;
import com.pingan.zhiniao.media.znplayer.widget.ZNShortVideoLoadingView;

/**
 * 短视频 视图
 */
public class ZNSmallVideoView extends ZNMediaView {

    /**
     * The prefixes are matched case-sensitively with startsWith, so a URL starting with "HTTP:" is
     * treated as local and played without network checks.
     */
    private static final String HTTP = "http:";
    private static final String HTTPS = "https:";
    /**
     * _onError treats this code as a network failure: it releases the player and shows the reload
     * prompt.
     */
    private static final int NET_ERROR_CODE = -10000;
    private boolean isInit = false;
    private VideoParam mParam;
    private ZNShortVideoLoadingView mLoadingView;
    private OnVideoStateListener mVideoStateListener;
    private OnNetStateListener mNetStateListener;
    private OnShortVideoTimerListener mVideoTimerListener;

    private OnActionListener mActionListener;
    private boolean needReplay;
    private boolean isReplay;
    /**
     * Defaults to true. It only gates showing the overlay on buffering start, while buffering end
     * always hides it.
     */
    private boolean loadingViewVisible = true;

    @Override
    protected void initMediaControll() {
        // The casts throughout this class rely on mMediaControll always being a
        // SmallVideoControllView.
        mMediaControll = new SmallVideoControllView(getContext());
        ((SmallVideoControllView)mMediaControll).setSmallVideoView(this);
        if (mMediaControll instanceof View) {
            addMaxView((View) mMediaControll);
        }
    }

    @Override
    protected void initLoading() {
        // _onInfo and _onError use mLoadingView without a null check, so they rely on this hook
        // having created it.
        addLoadingView();
    }

    @Override
    protected void initMediaPlayer() {
        super.initMediaPlayer();
        setRender(2);
    }

    public ZNSmallVideoView(Context context) {
        this(context, null);
    }

    public ZNSmallVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZNSmallVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Color.parseColor throws IllegalArgumentException if getBackgroundColor() returns an
        // unparsable string.
        setBackgroundColor(Color.parseColor(getBackgroundColor()));
    }

    public void setBottomMargin(int bottomMargin) {
        if (mMediaControll != null) {
            ((SmallVideoControllView)mMediaControll).setBottomMargin(bottomMargin);
        }
    }

    public void setUiEnable(boolean isEnable){
        if(mMediaControll != null){
            ((SmallVideoControllView)mMediaControll).setUiEnable(isEnable);
        }
    }

    /**
     * The checks run in order: local or missing URL, offline, Wi‑Fi, then mobile with the day
     * check. Example: on mobile data with a timestamp that fails isPassDays, control reaches the
     * final start() without any prompt.
     */
    public void toStart(){
        if (playLocalVideo(false)) return;

        // With no network, the reload prompt is shown and playback does not start.
        if (!ZnUtils.isNetworkConnected(getContext())) {
            ((SmallVideoControllView)mMediaControll).setReloadVisible(true);
            if (mNetStateListener != null) {
                mNetStateListener.onNetState(OnNetStateListener.STATE_SHOW_RELOAD);
            }
            return;
        }

        if (ZnUtils.isWifiConnected(getContext())) {
            start();
            return;
        }

        // Shares this preference key with toResume, onNetStateChanged and onContinuePlayClick, so
        // one continue click suppresses the prompt on every path.
        long lastShowWifiTipDialogTime = ZnUtils.getShowWifiDialogTime(getContext(), "show_small_video_wifi_tip_dialog_time");
        if (ZnUtils.isMobileConnected(getContext()) && ZnUtils.isPassDays(lastShowWifiTipDialogTime, 1)
                && mMediaControll != null) {
            ((SmallVideoControllView)mMediaControll).setContinuePlayVisible(true);
            if (mNetStateListener != null) {
                mNetStateListener.onNetState(OnNetStateListener.STATE_SHOW_CONTINUE_PLAY);
            }
            return;
        }
        start();
    }

    private boolean isVideoFromNet(String path){
        return path.startsWith(HTTP) || path.startsWith(HTTPS);
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * Unlike toStart there is no offline check. Example: with neither Wi‑Fi nor mobile connected,
     * both branches fail and resume() runs anyway.
     */
    public void toResume(){
        if (playLocalVideo(true)) return;

        if (ZnUtils.isWifiConnected(getContext())) {
            resume();
            return;
        }

        long lastShowWifiTipDialogTime = ZnUtils.getShowWifiDialogTime(getContext(), "show_small_video_wifi_tip_dialog_time");
        if (ZnUtils.isMobileConnected(getContext()) && ZnUtils.isPassDays(lastShowWifiTipDialogTime, 1)
                && mMediaControll != null) {
            ((SmallVideoControllView)mMediaControll).setContinuePlayVisible(true);
            if (mNetStateListener != null) {
                mNetStateListener.onNetState(OnNetStateListener.STATE_SHOW_CONTINUE_PLAY);
            }
            return;
        }
        resume();
    }

    /**
     * Returning true means the call was handled and the caller must stop. A null param or an empty
     * URL returns true without playing, so toStart and toResume do nothing before setData.
     */
    private boolean playLocalVideo(boolean isResume) {
        if (mParam == null) {
            return true;
        }
        String url = mParam.getUrl();
        if(TextUtils.isEmpty(url)) {
            return true;
        }
        if (!isVideoFromNet(url)) {
            if (isResume) {
                resume();
            } else {
                start();
            }
            return true;
        }
        return false;
    }

    @Override
    public void resume() {
        super.resume();
    }

    public void onNetStateChanged(int type) {
        // Type 0 pauses a playing video behind the continue prompt if the day check passes. Type 1
        // removes that prompt and restarts only when it is currently showing.
        if (0 == type && isPlaying()) {
            long lastShowWifiTipDialogTime = ZnUtils.getShowWifiDialogTime(getContext(), "show_small_video_wifi_tip_dialog_time");
            if (ZnUtils.isPassDays(lastShowWifiTipDialogTime, 1)) {
                if (mMediaControll != null) {
                    ((SmallVideoControllView)mMediaControll).setContinuePlayVisible(true);
                    if (mNetStateListener != null) {
                        mNetStateListener.onNetState(OnNetStateListener.STATE_SHOW_CONTINUE_PLAY);
                    }
                    pause();
                }
            }
        } else if (1 == type && ((SmallVideoControllView)mMediaControll).isShowContinuePlay()) {
            ((SmallVideoControllView)mMediaControll).setContinuePlayVisible(false);
            doStartOrResume();
        }
    }

    /**
     * The timestamp is saved only after the network check passes, so an offline click leaves the
     * next prompt due.
     */
    public void onContinuePlayClick() {
        if (!ZnUtils.isNetworkConnected(getContext())) {
            ((SmallVideoControllView)mMediaControll).setReloadVisible(true);
            if (mNetStateListener != null) {
                mNetStateListener.onNetState(OnNetStateListener.STATE_SHOW_RELOAD);
            }
            return;
        }
        ((SmallVideoControllView)mMediaControll).setContinuePlayVisible(false);
        ZnUtils.saveShowWifiDialogTime(getContext(), "show_small_video_wifi_tip_dialog_time");
        doStartOrResume();
    }

    public void showPb(){
        if(mMediaControll != null)
            ((SmallVideoControllView)mMediaControll).showPb();
    }

    public void showSb(){
        if(mMediaControll != null)
            ((SmallVideoControllView)mMediaControll).showSb();
    }

    /**
     * 隐藏底部进度条
     */
    public void hideProgressBar(){
        if(mMediaControll != null) {
            ((SmallVideoControllView)mMediaControll).setBtmPbVisible(false);
            ((SmallVideoControllView)mMediaControll).setBtmSbVisible(false);
        }
    }

    private void addLoadingView() {
        mLoadingView = new ZNShortVideoLoadingView(getContext());
        mLoadingView.setVisibility(GONE);
        addMaxView(mLoadingView);
    }

    /**
     * Affects only later buffering-start events and does not hide an overlay that is already
     * visible.
     */
    public void setLoadingViewVisibility(boolean visible) {
        this.loadingViewVisible = visible;
    }

    public boolean isReloadLayoutVisible() {
        if (mMediaControll != null) {
            return ((SmallVideoControllView)mMediaControll).isReloadLayoutVisible();
        }
        return false;
    }

    public void setVideoStateListener(OnVideoStateListener listener) {
        mVideoStateListener = listener;
    }

    public void setVideoTimerListener(OnShortVideoTimerListener listener) {
        mVideoTimerListener = listener;
    }

    public void setNetStateListener(OnNetStateListener netStateListener) {
        this.mNetStateListener = netStateListener;
    }
    public void setActionListener(OnActionListener listener) {
        this.mActionListener = listener;
    }

    @Override
    public void setMediaPath(int mediaType, String path) {
        super.setMediaPath(mediaType, path);
    }

    public void setReplay(boolean needReplay){
        this.needReplay = needReplay;
    }

    /**
     * Arms the one-time seek done in _onPrepared and sets the path from the param's URL. The timer
     * listener sees the param only if it was registered first.
     */
    public void setData(VideoParam param){
        if(param == null)
            return;
        mParam = param;
        isInit = true;
        setCanFF(mParam.getCanFF());
        setMediaPath(Utils.parseMediaType(mParam.getUrl()), mParam.getUrl());
        if (mVideoTimerListener != null){
            mVideoTimerListener.onSetData(param);
        }
        String coverImgUrl = mParam.getCoverUrl();
        if (coverImgUrl != null && coverImgUrl.trim().length() != 0) {
            return;
        }
    }

    public FrameLayout getCoverImgCon(){
        if(mMediaControll == null)
            return null;
        return ((SmallVideoControllView)mMediaControll).getCoverImgCon();
    }

    public void setExtendLayoutResId(int extendLayoutResId){
        if(mMediaControll != null){
            ((SmallVideoControllView)mMediaControll).setExtendLayoutResId(extendLayoutResId);
        }
    }

    public VideoParam getData() {
        return mParam;
    }

    @Override
    public void stop() {
        // Calls the player's stop(true) directly instead of the base stop.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop(true);
        }
    }


    @Override
    public void destroy() {
        // After this both the player and the controller are null, so the null-guarded helpers here
        // become no-ops.
        if (mMediaPlayer != null) {
            mMediaPlayer.destroy(true);
        }
        mMediaPlayer = null;
        mMediaControll = null;
    }

    @Override
    protected void _onPrepared() {
        // Seeks once per setData using the param's seek time. The loading overlay is left to
        // buffering-end and error events.
        if (isInit && mParam != null) {
            isInit = false;
            int seekPos = mParam.getSeekTime();
            seekTo(seekPos);
        }

        if (mVideoStateListener != null) {
            mVideoStateListener.onPrepared();
        }

    }

    @Override
    protected void _onStart() {
        super._onStart();
        ((SmallVideoControllView)mMediaControll).setReloadVisible(false);
        if (mVideoStateListener != null) {
            mVideoStateListener.onStart();
        }

        if (mVideoTimerListener != null) {
            mVideoTimerListener.onStart();
        }

    }

    @Override
    protected void _onResume() {
        super._onResume();
        ((SmallVideoControllView)mMediaControll).setReloadVisible(false);
        if (mVideoStateListener != null) {
            mVideoStateListener.onResume();
        }

        if (mVideoTimerListener != null) {
            mVideoTimerListener.onResume();
        }
    }

    @Override
    protected void _onPause() {
        super._onPause();
        if(mMediaControll != null){
            // The controller is told about the pause before the listeners.
            mMediaControll.onPause();
        }
        if (mVideoStateListener != null) {
            mVideoStateListener.onPause();
        }

        if (mVideoTimerListener != null) {
            mVideoTimerListener.onPause();
        }
    }

    @Override
    protected void _onStop() {
        super._onStop();
        if (mVideoStateListener != null) {
            mVideoStateListener.onStop();
        }
    }

    @Override
    protected void _onUpdate(int percent) {
        super._onUpdate(percent);

        if (mVideoTimerListener != null) {
            mVideoTimerListener.onUpdata(getCurrentPosition());
        }

    }

    @Override
    protected void _onCompletion() {
        // toStart reruns the network checks, so on mobile data a replay may stop at the continue
        // prompt instead of playing. isReplay is set after toStart is called, whatever the
        // outcome.
        if (needReplay) {
            toStart();
            isReplay = true;
        }
        if (mVideoStateListener != null) {
            mVideoStateListener.onCompletion();
        }

    }

    @Override
    protected void _onInfo(int what) {
        switch (what) {
            case 701: // buffering start
                if (loadingViewVisible) {
                    mLoadingView.setVisibility(VISIBLE);
                }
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
        mLoadingView.setVisibility(GONE);
        // releaseVideo clears the render layout, which makes hasPlayer false. reloadVideo uses
        // that to decide whether to rebuild.
        if (iErrorCode == NET_ERROR_CODE) {
            releaseVideo();
            if (mMediaControll != null) {
                ((SmallVideoControllView)mMediaControll).setReloadVisible(true);
                if (mNetStateListener != null) {
                    mNetStateListener.onNetState(OnNetStateListener.STATE_SHOW_RELOAD);
                }
            }
        }
    }

    @Override
    public void setMediaPath(String path) {
        // The single-argument form maps to media type 0 with a null third argument.
        setMediaPath(0, path, null);
    }

    /**
     * Rebuilds the player that a network error released, then reports the click to the action
     * listener.
     */
    public void reloadVideo() {
        // If a render view is still attached, nothing is rebuilt and only the listener is
        // notified.
        if (!hasPlayer()) {
            resetPlayer();
        }
        if (mActionListener != null) {
            mActionListener.onAction(OnActionListener.ACTION_RELOAD_CLICK);
        }
    }

    @Override
    public void releaseVideo() {
        // The render layout's child count is the only marker hasPlayer reads, so removing the
        // views here is what lets reloadVideo rebuild the player.
        if (hasPlayer()) {
            stop();
            mRenderLayout.removeAllViews();
        }
    }


    /**
     * The steps run in order: a fresh player, then setData to reapply the path and re-arm the
     * seek, then the aspect ratio, then toStart with its network checks. With a null mParam,
     * setData returns early and toStart does nothing.
     */
    private void resetPlayer() {
        resetMediaPlayer();
        setData(mParam);
        setAspectRatio(mAspectRatio);
        toStart();
    }

    private boolean hasPlayer() {
        if (mRenderLayout != null && mRenderLayout.getChildCount() > 0) {
            return true;
        }
        return false;
    }

    public interface OnNetStateListener{
        /**
         * Values passed to onNetState: 1 when the continue-play prompt is shown, 2 when the reload
         * prompt is shown.
         */
        int STATE_SHOW_CONTINUE_PLAY = 1;
        int STATE_SHOW_RELOAD = 2;
        void onNetState(int state);
    }

    public interface OnActionListener{
        /**
         * The only action reported, sent from reloadVideo whether or not a rebuild happened.
         */
        int ACTION_RELOAD_CLICK = 1;
        void onAction(int action);
    }
}
