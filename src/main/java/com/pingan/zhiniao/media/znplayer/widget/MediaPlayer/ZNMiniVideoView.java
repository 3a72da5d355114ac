/*
 * Compact player that uses MiniControllView as its controller, renders with mode 2 and layers a
 * loading view and an ending view between the cover and the controller. Info codes from the
 * wrapper toggle the loading view, completion shows the ending view, and tapping that view calls
 * start(). A network error code stops playback, empties the render layout and asks the net-state
 * listener to show a reload state. stop() and destroy() pass true to the wrapper.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.zhiniao.media.znplayer.widget.MediaControll.MiniControllView;
import com.pingan.zhiniao.media.znplayer.widget.ZNEndingView;
import com.pingan.zhiniao.media.znplayer.widget.ZNLoadingView;

public class ZNMiniVideoView extends ZNMediaView {

    /**
     * Error code that triggers releaseVideo() and the reload notification in _onError.
     */
    private static final int NET_ERROR_CODE = -10000;

    /**
     * Assigned by initLoading() while the superclass constructor runs; because it has no
     * initializer that value is kept, and adding one would reset it to null.
     */
    private ZNLoadingView mLoadingView;
    private ZNEndingView mEndingView;
    private OnNetStateListener mNetStateListener;
    private OnActionListener mActionListener;
    private boolean isReplay;

    public ZNMiniVideoView(Context context) {
        this(context, null);
    }

    public ZNMiniVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The background is set after super has run init(), when all layers are already in place.
     */
    public ZNMiniVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor(getBackgroundColor()));
    }

    /**
     * The controller is given this view before being attached; resetMediaPlayer() also calls this
     * when it rebuilds the controller.
     */
    @Override
    protected void initMediaControll(){
        mMediaControll = new MiniControllView(getContext());
        ((MiniControllView)mMediaControll).setVideoView(this);
        if (mMediaControll instanceof View){
            addMaxView((View)mMediaControll);
        }
    }

    @Override
    protected void initLoading(){
        addLoadingView();
    }

    /**
     * The wrapper exists once super returns, so setRender(2) reaches it instead of being dropped
     * by the null check.
     */
    @Override
    protected void initMediaPlayer(){
        super.initMediaPlayer();
        setRender(2);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void resume() {
        super.resume();
    }

    public void showPb(){
        if (mMediaControll != null){
            ((MiniControllView) mMediaControll).showPb();
        }
    }


    /**
     * Runs inside init() before the controller is added, so both views sit beneath it; the ending
     * view starts hidden and a tap on it restarts playback through start().
     */
    private void addLoadingView() {
        mLoadingView = new ZNLoadingView(getContext());
        addMaxView(mLoadingView);
        mEndingView = new ZNEndingView(getContext());
        addMaxView(mEndingView);

        mEndingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        mEndingView.setVisibility(GONE);
    }

    public void setNetStateListener(OnNetStateListener netStateListener){
        this.mNetStateListener = netStateListener;
    }

    public void setActionListener(OnActionListener listener){
        this.mActionListener = listener;
    }

    public void setOnMediaMuteListener(OnMediaMuteListener onMediaMuteListener){
        if (mMediaControll instanceof MiniControllView){
            ((MiniControllView)mMediaControll).setOnMediaMuteListener(onMediaMuteListener);
        }
    }

    public void onClickListener(OnClickListener listener){
        if (mMediaControll instanceof MiniControllView){
            ((MiniControllView)mMediaControll).setOnClickListener(listener);
        }
    }

    @Override
    public void setMediaPath(int type, String path) {
        super.setMediaPath(type, path);
    }

    /**
     * Always passes true to the wrapper's stop; releaseVideo() stops playback through this
     * override.
     */
    @Override
    public void stop() {
        if (mMediaPlayer != null){
            mMediaPlayer.stop(true);
        }
    }

    @Override
    public void destroy() {
        if (mMediaPlayer != null){
            mMediaPlayer.destroy(true);
        }
        mMediaPlayer = null;
        mMediaControll = null;
    }

    /**
     * Left empty, so unlike the base class the cover is not hidden on prepare and stays until
     * start or resume.
     */
    @Override
    protected void _onPrepared() {
    }

    @Override
    protected void _onStart() {
        super._onStart();
        mEndingView.setVisibility(View.GONE);
    }

    @Override
    protected void _onResume() {
        super._onResume();
        mEndingView.setVisibility(View.GONE);
    }

    @Override
    protected void _onPause() {
        super._onPause();
        if (mMediaControll != null){
            mMediaControll.onPause();
        }
    }

    @Override
    protected void _onStop() {
        super._onStop();
    }

    @Override
    protected void _onUpdate(int current) {
        super._onUpdate(current);
    }

    /**
     * Shows the ending view instead of running the base hook; start or resume hides it again.
     */
    @Override
    protected void _onCompletion() {
        mEndingView.setVisibility(View.VISIBLE);
    }

    /**
     * Codes other than the three below leave the loading view unchanged.
     */
    @Override
    protected void _onInfo(int vpcode) {
        // 3: rendering started, 701: buffering started, 702: buffering ended
        switch (vpcode) {
            case 3:
                mLoadingView.setVisibility(GONE);
                break;
            case 701:
                mLoadingView.setVisibility(VISIBLE);
                break;
            case 702:
                mLoadingView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Any error hides the loading view. For NET_ERROR_CODE the player is released and, when both a
     * controller and a net-state listener exist, the listener receives STATE_SHOW_RELOAD.
     */
    @Override
    protected void _onError(String error, int vpcode) {
        super._onError(error, vpcode);
        mLoadingView.setVisibility(View.GONE);
        if (vpcode == NET_ERROR_CODE) {
            releaseVideo();
            if (mMediaControll != null && null != mNetStateListener) {
                mNetStateListener.onNetState(OnNetStateListener.STATE_SHOW_RELOAD);
            }
        }
    }

    /**
     * Unlike the base version this uses media type 0 instead of parsing the path.
     */
    @Override
    public void setMediaPath(String path){
        setMediaPath(0, path, null);
    }

    /**
     * Mute state lives in MiniControllView, so both mute methods cast the controller to it.
     */
    public boolean getMediaMute() {
        return ((MiniControllView) mMediaControll).getMediaMute();
    }

    public void setMediaMute(boolean isMute) {
        ((MiniControllView) mMediaControll).setMediaMute(isMute);
    }

    public void setLoadingIco(Drawable drawable){
        mLoadingView.setLogoImage(drawable);
    }

    public void setLoadingText(String text){
        mLoadingView.setText(text);
    }

    public void setEndingText(String text){
        mEndingView.setText(text);
    }

    public interface OnMediaMuteListener{
        void onMediaMute(boolean isMute);
    }

    public interface OnNetStateListener {
        int STATE_SHOW_CONTINUE_PLAY = 0x01;
        int STATE_SHOW_RELOAD = 0x02;

        void onNetState(int state);
    }

    public interface OnActionListener {
        int ACTION_RELOAD_CLICK = 0x01;

        void onAction(int action);
    }

    /**
     * Acts only while the render layout holds a view: it stops through the overridden stop() and
     * removes every surface, so a second call does nothing until resetMediaPlayer() adds a new
     * one.
     */
    @Override
    public void releaseVideo() {
        if (hasPlayer()) {
            stop();
            mRenderLayout.removeAllViews();
        }
    }

    /**
     * True while the render layout has any child, that is while a surface is attached.
     */
    private boolean hasPlayer() {
        return mRenderLayout != null && mRenderLayout.getChildCount() > 0;
    }

}
