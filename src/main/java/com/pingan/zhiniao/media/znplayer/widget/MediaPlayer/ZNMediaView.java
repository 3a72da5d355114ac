/*
 * Hosts a video surface and a playback controller in one full-size frame layout and keeps the two
 * linked. Construction runs init(), which stacks a render layout holding a ZNVideoView, a hidden
 * cover image, an optional loading overlay and the controller view, then points the controller and
 * the ZNMediaPlayer wrapper at each other. The wrapper reports events to internal forwarding
 * listeners, which call the matching _on hook and the listener set by the caller, so subclasses
 * change behaviour by overriding hooks. Public playback calls pass through to the wrapper and
 * become no-ops once destroy() clears it, until resetMediaPlayer() builds a new one.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pingan.college.media.player.IZNMediaPlayer;
import com.pingan.college.media.player.widget.ZNVideoView;
import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.listener.OnBufferingUpdateListener;
import com.pingan.zhiniao.media.znplayer.listener.OnCompletionListener;
import com.pingan.zhiniao.media.znplayer.listener.OnErrorListener;
import com.pingan.zhiniao.media.znplayer.listener.OnEvenListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaPlayerOperationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnPreparedListener;
import com.pingan.zhiniao.media.znplayer.listener.OnUpdateListener;
import com.pingan.zhiniao.media.znplayer.utils.Utils;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.IMediaControll;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteVideoMediaControllView;

import java.util.Map;

/**
 * Every constructor calls init() after the FrameLayout constructor and this class's field
 * initializers have run, so the forwarding listener fields below already exist when init()
 * installs them, while a subclass's own fields are not yet initialized when its overridden init
 * steps run.
 */
public abstract class ZNMediaView extends FrameLayout {

    public static final int PLAYER__Auto = 0;
    public static final int PLAYER__AndroidMediaPlayer = 1;
    public static final int PLAYER__IjkMediaPlayer = 2;

    protected int mPlayer = PLAYER__Auto;

    /**
     * Last ratio passed to setAspectRatio while a wrapper existed; 1 makes the cover image crop to
     * fill, any other value fits it inside.
     */
    protected int mAspectRatio = 0;

    protected OnCompletionListener mOnCompletionListener;
    protected OnErrorListener mOnErrorListener;
    protected OnUpdateListener mOnUpdateListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnEvenListener mOnEvenListener;
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected OnMediaControllOperationListener mOnMediaControllOperationListener;
    protected OnMediaPlayerOperationListener mOnMediaPlayerOperationListener;

    /**
     * Controller shown above the video; null after destroy() until resetMediaPlayer() creates a
     * new one.
     */
    protected IMediaControll mMediaControll;

    protected FrameLayout mRenderLayout;
    /**
     * Wrapper that drives mIZNMediaPlayer and reports its events; the null checks in the public
     * methods below make them do nothing while it is null.
     */
    protected ZNMediaPlayer mMediaPlayer;

    /**
     * The surface view itself, kept separately because it is also a child of mRenderLayout and
     * _onPause reads its current frame.
     */
    protected IZNMediaPlayer mIZNMediaPlayer;

    /**
     * Shows the last paused frame over the video; it is added hidden and hidden again when
     * playback is started or resumed, and on prepare unless a subclass overrides that hook.
     */
    protected ImageView mCoverImg;


    public ZNMediaView(Context context) {
        super(context);
        init();
    }

    public ZNMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZNMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Looks up a string resource through the view's context; used for the error texts sent from
     * setMediaPath.
     */
    protected String $(int res){
        return getContext().getString(res);
    }

    /**
     * Stores the listener as well as passing it on, so resetMediaPlayer() can hand it to a
     * controller built later; with no controller it is only stored.
     */
    public void setOnMediaOperationListener(OnMediaControllOperationListener listener) {
        this.mOnMediaControllOperationListener = listener;
        if (mMediaControll != null){
            mMediaControll.setOnMediaOperationListener(mOnMediaControllOperationListener);
        }
    }

    public void setOnMediaPlayerOperationListener(OnMediaPlayerOperationListener onMediaPlayerOperationListener) {
        this.mOnMediaPlayerOperationListener = onMediaPlayerOperationListener;
    }

    public void setOnCompletionListener(OnCompletionListener mOnCompletionListener) {
        this.mOnCompletionListener = mOnCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener mOnErrorListener) {
        this.mOnErrorListener = mOnErrorListener;
    }

    public void setOnUpdateListener(OnUpdateListener mOnUpdateListener) {
        this.mOnUpdateListener = mOnUpdateListener;
    }

    public void setOnPreparedListener(OnPreparedListener mOnPreparedListener) {
        this.mOnPreparedListener = mOnPreparedListener;
    }

    public void setOnEvenListener(OnEvenListener mOnEvenListener) {
        this.mOnEvenListener = mOnEvenListener;
    }

    public void setOnBufferUpdateListener(OnBufferingUpdateListener mOnBufferingUpdateListener) {
        this.mOnBufferingUpdateListener = mOnBufferingUpdateListener;
    }

    /**
     * Children are added in stacking order, later ones drawn above earlier ones: render layout,
     * cover image, any loading overlay from a subclass, then the controller. The two-way link at
     * the end is skipped if an override leaves either side null.
     */
    protected void init() {
        mRenderLayout = new FrameLayout(getContext());
        mRenderLayout.setBackgroundColor(Color.parseColor(getBackgroundColor()));
        addMaxView(mRenderLayout);
        initMediaPlayer();
        initTempImg();
        initLoading();
        initMediaControll();
        if (mMediaControll != null && mMediaPlayer != null){
            mMediaControll.setMediaPlayer(mMediaPlayer);
            mMediaPlayer.setMediaControllView(mMediaControll);
        }
    }

    protected void initTempImg(){
        mCoverImg = new ImageView(getContext());
        addCoverView(mCoverImg);
    }

    /**
     * Empty hook; a subclass adds its overlay views here, which places them between the cover
     * image and the controller.
     */
    protected void initLoading(){
    }

    /**
     * Only an IMediaControll that is also a View gets attached; resetMediaPlayer() calls this
     * again to rebuild the controller after destroy().
     */
    protected void initMediaControll(){
        mMediaControll = new WhiteVideoMediaControllView(getContext());
        if (mMediaControll instanceof View){
            addMaxView((View)mMediaControll);
        }
    }

    protected void initMediaPlayer(){
        mIZNMediaPlayer = new ZNVideoView(getContext());
        mIZNMediaPlayer.setLogDetail(true);
        ((View) mIZNMediaPlayer).setBackgroundColor(Color.parseColor(getBackgroundColor()));

        // The wrapper is created after the surface and given it before the internal listeners are
        // installed on it.
        mMediaPlayer = new ZNMediaPlayer();
        mMediaPlayer.setMediaPlayer(mIZNMediaPlayer);
        addMaxViewRenderLayout((View) mIZNMediaPlayer);
        setMediaPlayerListener();
    }

    public FrameLayout getRenderLayout() {
        return mRenderLayout;
    }

    /**
     * Forwards the choice only when the current surface is a ZNVideoView; a surface built later by
     * resetMediaPlayer() does not receive it.
     */
    public void setPlayer(int player){
        if (mIZNMediaPlayer instanceof ZNVideoView) {
            ((ZNVideoView) mIZNMediaPlayer).setPlayer(player);
        }
    }


    /**
     * Builds a fresh ZNVideoView. The wrapper and controller are recreated only when destroy() has
     * cleared them, and the new controller replaces the one destroy() left attached; otherwise the
     * existing wrapper is pointed at the new surface.
     */
    protected void resetMediaPlayer(){
        // A new surface is created on every call and added on top of whatever the render layout
        // already holds.
        mIZNMediaPlayer = new ZNVideoView(getContext());
        ((View) mIZNMediaPlayer).setBackgroundColor(Color.parseColor(getBackgroundColor()));

        if (mMediaPlayer == null){
            mMediaPlayer = new ZNMediaPlayer();
            // Walks the children from the end so removing one does not shift indices still to be
            // visited; this drops the controller view that destroy() left attached.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) instanceof IMediaControll) removeViewAt(i);
            }
            initMediaControll();
            if (mMediaControll != null && mMediaPlayer != null){
                mMediaControll.setMediaPlayer(mMediaPlayer);
                mMediaPlayer.setMediaControllView(mMediaControll);
                // The new controller starts without the caller's operation listener, so the stored
                // one is applied again.
                mMediaControll.setOnMediaOperationListener(mOnMediaControllOperationListener);
            }
        }

        // Reached in both cases: a surviving wrapper is simply switched to the new surface.
        mMediaPlayer.setMediaPlayer(mIZNMediaPlayer);
        addMaxViewRenderLayout((View) mIZNMediaPlayer);
        setMediaPlayerListener();
    }

    public void setDetailLog(boolean isOpen){
        if (mMediaPlayer != null){
            mMediaPlayer.setDetailLog(isOpen);
        }
    }

    public void setUsingMediaCodec(boolean usingMediaCodec){
        if (mMediaPlayer != null){
            mMediaPlayer.setUsingMediaCodec(usingMediaCodec);
        }
    }

    public void setUsingMediaCodecAutoRotate(boolean usingMediaCodecAutoRotate){
        if (mMediaPlayer != null){
            mMediaPlayer.setUsingMediaCodecAutoRotate(usingMediaCodecAutoRotate);
        }
    }

    public void setMediaCodecHandleResolutionChange(boolean mediaCodecHandleResolutionChange){
        if (mMediaPlayer != null){
            mMediaPlayer.setMediaCodecHandleResolutionChange(mediaCodecHandleResolutionChange);
        }
    }

    /**
     * Installs the internal forwarding listeners, not the caller's; the caller's listeners are
     * read each time an event fires, so the setters above work before or after this runs.
     */
    protected void setMediaPlayerListener(){
        if (mMediaPlayer != null){
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnErrorListener(onErrorListener);
            mMediaPlayer.setOnEvenListener(onEvenListener);
            mMediaPlayer.setOnPreparedListener(onPreparedListener);
            mMediaPlayer.setOnUpdateListener(onUpdateListener);
            mMediaPlayer.setOnBufferUpdateListener(onBufferingUpdateListener);
            mMediaPlayer.setMediaPlayerOperationListener(onMediaPlayerOperationListener);
        }
    }

    /**
     * The caller's listener runs before the hook here, whereas for errors, preparation, updates
     * and info codes the hook runs first.
     */
    protected OnCompletionListener onCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion() {
            if (mOnCompletionListener != null){
                mOnCompletionListener.onCompletion();
            }
            _onCompletion();
        }
    };

    protected OnErrorListener onErrorListener = new OnErrorListener() {
        @Override
        public void onError(String err, int vpcode) {
            _onError(err, vpcode);
            if (mOnErrorListener != null){
                mOnErrorListener.onError(err, vpcode);
            }
        }
    };

    protected OnPreparedListener onPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared() {
            _onPrepared();
            if (mOnPreparedListener != null){
                mOnPreparedListener.onPrepared();
            }
        }
    };

    protected OnUpdateListener onUpdateListener = new OnUpdateListener() {
        @Override
        public void onUpdate(int current) {
            _onUpdate(current);
            if (mOnUpdateListener != null){
                mOnUpdateListener.onUpdate(current);
            }
        }
    };
    /**
     * Info codes reach the _onInfo hook before the caller, so a subclass's overlays change before
     * the caller is told.
     */
    protected OnEvenListener onEvenListener = new OnEvenListener() {
        @Override
        public void onEven(int vpcode) {
            _onInfo(vpcode);
            if (mOnEvenListener != null){
                mOnEvenListener.onEven(vpcode);
            }
        }
    };

    /**
     * Buffering progress has no hook and only reaches the caller.
     */
    protected OnBufferingUpdateListener onBufferingUpdateListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int current) {
            if (mOnBufferingUpdateListener != null){
                mOnBufferingUpdateListener.onBufferingUpdate(current);
            }
        }
    };

    /**
     * For start, resume, pause and stop the caller is told first and the hook runs after, so
     * _onPause captures its frame after the caller has handled the pause.
     */
    protected OnMediaPlayerOperationListener onMediaPlayerOperationListener = new OnMediaPlayerOperationListener() {
        @Override
        public void onStart() {
            if (mOnMediaPlayerOperationListener != null){
                mOnMediaPlayerOperationListener.onStart();
            }
            _onStart();
        }

        @Override
        public void onResume() {
            if (mOnMediaPlayerOperationListener != null){
                mOnMediaPlayerOperationListener.onResume();
            }
            _onResume();
        }

        @Override
        public void onPause() {
            if (mOnMediaPlayerOperationListener != null){
                mOnMediaPlayerOperationListener.onPause();
            }
            _onPause();
        }

        @Override
        public void onStop() {
            if (mOnMediaPlayerOperationListener != null){
                mOnMediaPlayerOperationListener.onStop();
            }
            _onStop();
        }
    };

    /**
     * 处理屏幕方向变化
     */
    public void onScreenOrientationChanged(boolean isPortrait){
        if (mMediaPlayer != null){
            mMediaPlayer.onScreenOrientationChanged(isPortrait);
        }
    }

    /**
     * Adds the view as a full-size child of this layout, on top of those added earlier; null is
     * ignored.
     */
    protected void addMaxView(View view) {
        if (view != null) {
            this.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Same as addMaxView but into mRenderLayout, which keeps surfaces beneath the cover and
     * controller.
     */
    protected void addMaxViewRenderLayout(View view) {
        if (view != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRenderLayout.addView(view, layoutParams);
        }
    }

	/**
	 * The cover starts hidden and fitted; setAspectRatio may later switch it to center crop.
	 */
	protected void addCoverView(ImageView view) {
	    if (view != null) {
	        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 设置渲染方式
     */
    public void setRender(int render) {
        if (mMediaPlayer != null){
            mMediaPlayer.setRender(render);
        }
    }

    /**
     * 设置是否循环播放
     * @param loop true 循环
     */
    public void setLooping(boolean loop){
        if (mMediaPlayer != null){
            mMediaPlayer.setLooping(loop);
        }
    }

    /**
     * Derives the media type from the path with Utils.parseMediaType and sends no headers.
     */
    public void setMediaPath(String path){
        setMediaPath(Utils.parseMediaType(path), path, null);
    }

    public void setMediaPath(int type, String path){
        setMediaPath(type, path, null);
    }

    /**
     * An empty or null path, or a missing controller or wrapper after destroy(), is sent straight
     * to the caller's error listener with code 0, bypassing _onError, and nothing is loaded; with
     * no listener set nothing is reported.
     */
    public void setMediaPath(int type, String path, Map<String, String> header){
        if (TextUtils.isEmpty(path)) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError($(R.string.znmeida_error_media_path), 0);
            }
            return;
        }

        if (mMediaControll == null || mMediaPlayer == null){
            if (mOnErrorListener != null) {
                mOnErrorListener.onError($(R.string.znmeida_set_player), 0);
            }
            return;
        }

        // The controller is told the media type and has its speed reset to 1.0 before each new
        // path is loaded.
        mMediaControll.setMedioType(type);
        mMediaControll.setSpeed(1.0F);

        // A null header map selects the wrapper overload that takes no headers.
        if (header == null) {
            mMediaPlayer.setMediaPath(type, path);
        } else {
            mMediaPlayer.setMediaPath(type, path, header);
        }

    }

    /**
     * The ratio is stored and forwarded only while a wrapper exists; the cover's scale type is
     * then chosen from the stored value, so 1 gives CENTER_CROP while 0 or 2 gives FIT_CENTER.
     */
    public void setAspectRatio(int aspectRatio){
        if (mMediaPlayer != null){
            mAspectRatio = aspectRatio;
            mMediaPlayer.setAspectRatio(aspectRatio);
        }
        if (mCoverImg == null){
            return;
        }
        if (1 == mAspectRatio){
            mCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            mCoverImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void start(){
        if (mMediaPlayer != null){
            mMediaPlayer.start();
        }
    }

    public void resume(){
        if (mMediaPlayer != null){
            mMediaPlayer.resume();
        }
    }

    public void pause(){
        if (mMediaPlayer != null){
            mMediaPlayer.pause();
        }
    }

    public void doStartOrResume(){
        if (mMediaPlayer != null){
            mMediaPlayer.doStartOrResume();
        }
    }

    public void stop(){
        if (mMediaPlayer != null){
            mMediaPlayer.stop();
        }
    }

    /**
     * Releases the wrapper and drops both references; the surface and controller views stay
     * attached, and later playback calls do nothing until resetMediaPlayer() rebuilds the wrapper.
     */
    public void destroy(){
        if (mMediaPlayer != null){
            mMediaPlayer.destroy();
        }
        mMediaPlayer = null;
        mMediaControll = null;
    }

    /**
     * Same as destroy() but passes the flag on to the wrapper's destroy.
     */
    public void destroy(boolean isStop){
        if (mMediaPlayer != null){
            mMediaPlayer.destroy(isStop);
        }
        mMediaPlayer = null;
        mMediaControll = null;
    }

    public void setCanFF(boolean canFF) {
        if (mMediaPlayer != null){
            mMediaPlayer.setCanFF(canFF);
        }
    }

    public void setCanSpeed(boolean canSpeed) {
        if (mMediaPlayer != null){
            mMediaPlayer.setCanSpeed(canSpeed);
        }
    }

    /**
     * 设置播放器速度
     */
    public void setSpeed(float speed) {
        if (mMediaPlayer != null){
            mMediaPlayer.setSpeed(speed);
        }
    }

    public void seekToPre(int mesc){
        if (mMediaPlayer != null){
            mMediaPlayer.seekToPre(mesc);
        }
    }

    public void seekTo(int mesc){
        if (mMediaPlayer != null){
            mMediaPlayer.seekTo(mesc);
        }
    }

    public void seek(int step){
        if (mMediaPlayer != null){
            mMediaPlayer.seek(step);
        }
    }

    /**
     * Without a wrapper this reports not playing, and the two getters below report 0.
     */
    public boolean isPlaying(){
        if (mMediaPlayer != null){
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public int getDuration(){
        if (mMediaPlayer != null){
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition(){
        if (mMediaPlayer != null){
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void hideControllView(){
        if (mMediaPlayer != null){
            mMediaPlayer.hideControllView();
        }
    }

    /**
     * Hides the cover once the media is ready, revealing the surface beneath it.
     */
    protected void _onPrepared() {
        if (mCoverImg != null) {
            mCoverImg.setVisibility(View.GONE);
        }
    }

    protected void _onUpdate(int current) {
    }

    protected void _onCompletion() {
    }

    protected void _onInfo(int vpcode) {
    }

    protected void _onError(String error, int vpcode) {
    }

    protected void _onStart() {
        if (mCoverImg != null){
            mCoverImg.setVisibility(View.GONE);
        }
    }

    protected void _onResume() {
        if (mCoverImg != null){
            mCoverImg.setVisibility(View.GONE);
        }
    }

    /**
     * Freezes the view on the paused frame by showing the current ZNVideoView frame in the cover
     * image; if no frame is available the cover is left as it was.
     */
    protected void _onPause() {
        if (mCoverImg == null || mIZNMediaPlayer == null){
            return;
        }
        if (mIZNMediaPlayer instanceof ZNVideoView) {
            Bitmap curFrame = ((ZNVideoView) mIZNMediaPlayer).getCurFrame();
            if (curFrame != null) {
                mCoverImg.setImageBitmap(curFrame);
                mCoverImg.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void _onStop() {

    }

    /**
     * Empty hook; ZNMiniVideoView overrides it to stop playback and empty the render layout.
     */
    protected void releaseVideo(){}

    /**
     * Called by init() while the constructor runs, before subclass fields are set, so an override
     * must not depend on them; Color.parseColor throws IllegalArgumentException on a value it
     * cannot parse.
     */
    @NonNull
    protected String getBackgroundColor(){
        return "#000000";
    }


}
