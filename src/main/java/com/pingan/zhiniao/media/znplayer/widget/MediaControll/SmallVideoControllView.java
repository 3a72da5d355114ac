/*
 * Overlays a small-video player with a center play button, a mobile-network continue prompt, a
 * reload prompt and a bottom area that shows either a draggable seekbar with times or a thin
 * progress bar. The host wires it with setMediaPlayer, setSmallVideoView and
 * setOnMediaOperationListener. Until a player is supplied, the playback callbacks, time updates
 * and clicks return without effect. Playback events go to the listener first and then switch
 * layers. Positions arrive through setCurPosition in milliseconds and are scaled onto a 0–1000
 * range that the seekbar and the progress bar share; releasing a drag converts back to
 * milliseconds and seeks.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.shortvideo.ZnUtils;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNSmallVideoView;

import java.util.Formatter;
import java.util.Locale;

public class SmallVideoControllView extends FrameLayout implements IMediaControll, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Range of both the seekbar and the bottom progress bar; a position of 50000 ms in a 200000 ms
     * video maps to progress 250.
     */
    private static final int MAXPROGRESS = 1000;

    private View mRootView;
    private ZNMediaPlayer mZnMediaView;
    /* 视频播放对象 */
    private ZNSmallVideoView mSmallVideoView;

    /* 底部工具栏控件 */
    private TextView mTvPlayToolsCurrentTime;
    private TextView mTvPlayToolsTotalTime;
    private SeekBar mSbPlayToolsSeekbar;
    private LinearLayout mLlBottom;

    /* 中心播放按钮 */
    private RelativeLayout mCenterPlayCon;
    private ImageView mCenterPlayButton;

    /* 非WIFI提示层控件 */
    private FrameLayout mNetLayer;
    private LinearLayout mMobileTipCon;
    private TextView mContinuePlayTv;

    /* 底部刷新层控件 */
    private FrameLayout mReloadLayer;
    private LinearLayout mReloadCon;
    private TextView mReloadTv;

    // ui是否激活
    private boolean uiEnable = true;

    private OnMediaControllOperationListener mOnPlayerOperationListener;

    /**
     * Shared by stringForTime, which clears this buffer before each format so results do not pile
     * up.
     */
    private StringBuilder mFormatBuilder;

    private Formatter mFormatter;

    private FrameLayout mCoverImg;

    private FrameLayout mFlExtendLayout;
    private ProgressBar mBtmPb;//底部进度条

    /**
     * Mirrors the last value given to setContinuePlayVisible; onPause reads it to keep the center
     * button hidden while the continue prompt is up.
     */
    private boolean isShowContinuePlay;
    /**
     * Layout resource last passed to setExtendLayoutResId; zero means no extension layout.
     */
    private int extendLayoutResId = 0;
    /**
     * Container around the seekbar whose touch listener redirects touches onto the seekbar,
     * widening its touch area.
     */
    private FrameLayout mSbCon;

    public SmallVideoControllView(Context context) {
        this(context, null);
    }

    public SmallVideoControllView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SmallVideoControllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains down to here, so the layout is inflated and all layers are
        // hidden once per instance.
        init();
    }

    /**
     * 设置关联的小视频播放控件
     *
     * @param smallVideoView
     */
    public void setSmallVideoView(ZNSmallVideoView smallVideoView) {
        mSmallVideoView = smallVideoView;
    }

    @Override
    public void setOnMediaOperationListener(OnMediaControllOperationListener listener) {
        mOnPlayerOperationListener = listener;
    }

    @Override
    public void setMediaPlayer(ZNMediaPlayer znMediaPlayer) {
        mZnMediaView = znMediaPlayer;
    }

    public boolean isShowContinuePlay() {
        return isShowContinuePlay;
    }

    private void init() {
        LayoutInflater d = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added filling this view; every getViewById lookup
        // searches this root.
        mRootView = d.inflate(R.layout.znmedia_view_small_media_controll, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mRootView, params);
        mLlBottom = getViewById(R.id.ll_bottom);
        mTvPlayToolsCurrentTime = getViewById(R.id.tv_play_tools_current_time);
        mTvPlayToolsTotalTime = getViewById(R.id.tv_play_tools_total_time);
        mSbCon = getViewById(R.id.seek_bar_con);
        mSbPlayToolsSeekbar = getViewById(R.id.sb_play_tools_seekbar);
        // Both bars get the same maximum so setCurPosition can write one progress value to each.
        mSbPlayToolsSeekbar.setMax(MAXPROGRESS);
        mBtmPb = getViewById(R.id.bottom_progress);
        mBtmPb.setMax(MAXPROGRESS);

        /**
         初始化控制层控件
         **/
        mCenterPlayCon = getViewById(R.id.rl_center_play_layer);
        mCenterPlayButton = getViewById(R.id.img_play_button_center);
        /**
         * 初始化wifi提示层控件
         */
        mNetLayer = getViewById(R.id.fl_net_con);
        mMobileTipCon = getViewById(R.id.ll_not_wifi_layer);
        mContinuePlayTv = getViewById(R.id.tv_continue_play);
        /**
         * 初始化失败控制层控件
         */
        mReloadLayer = getViewById(R.id.fl_reload_con);
        mReloadCon = getViewById(R.id.ll_reload_layer);
        mReloadTv = getViewById(R.id.tv_reload);
        mCoverImg = (FrameLayout) getViewById(R.id.fl_video_cover);
        attachListener();
        mFormatBuilder = new StringBuilder();
        // The formatter appends into mFormatBuilder, which is why stringForTime resets the builder
        // first.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // 放置扩展布局的Layout
        mFlExtendLayout = (FrameLayout) getViewById(R.id.fl_extend_layout);
        if (extendLayoutResId != 0) {
            mFlExtendLayout.removeAllViews();
            View rootView = LayoutInflater.from(getContext()).inflate(extendLayoutResId, null);
            mFlExtendLayout.addView(rootView);
        }
        /*将所有的layer进行隐藏*/
        onHideAllForce();
    }

    public void setBottomMargin(int bottomMargin) {
        // Lifts the seekbar row and the thin progress bar by the same margin so they line up
        // whichever is shown; the casts throw ClassCastException if either parent's params are not
        // FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlBottom.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        mLlBottom.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams btmLayoutParams = (FrameLayout.LayoutParams) mBtmPb.getLayoutParams();
        btmLayoutParams.setMargins(0, 0, 0, bottomMargin);
        mBtmPb.setLayoutParams(btmLayoutParams);
    }

    @Override
    public void setCanSpeed(boolean enable) {
    }

    /**
     * 设置全局UI是否可用
     *
     * @param uiEnable true:UI可用:false:UI不可用(MediaController不响应)
     */
    public void setUiEnable(boolean uiEnable) {
        this.uiEnable = uiEnable;
    }

    /**
     * 设置点击事件
     */
    private void attachListener() {
        /* 设置中心播放按钮点击事件 */
        mCenterPlayButton.setOnClickListener(this);
        /* 连续播放按钮事件 */
        mContinuePlayTv.setOnClickListener(this);
        /* 重新加载按钮事件 */
        mReloadTv.setOnClickListener(this);
        /* 设置滑动监听器 */
        mSbPlayToolsSeekbar.setOnSeekBarChangeListener(this);
        // Touches more than 500 px above or below the seekbar's hit rect are refused; the rest are
        // rebuilt as a new event and passed to the seekbar.
        mSbCon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                mSbPlayToolsSeekbar.getHitRect(rect);
                if (event.getY() < rect.top - 500 || event.getY() > rect.bottom + 500)
                    return false;
                float y = rect.top + rect.height() / 2;

                // x is shifted into the seekbar's frame and clamped to [0, width]; with a hit rect
                // at left 40 and width 600, a touch at x 20 becomes 0 and one at x 700 becomes
                // 600.
                float x = event.getX() - rect.left;
                if (x < 0) x = 0;
                else if (x > rect.width()) x = rect.width();

                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), x, y, event.getMetaState());

                boolean handled = mSbPlayToolsSeekbar.onTouchEvent(me);
                // The copied event came from the MotionEvent pool, so it is recycled once the
                // seekbar has used it; the original event is left as it was.
                me.recycle();
                return handled;
            }
        });
    }

    @Override
    public void onStart() {
        if (mZnMediaView == null) {
            return;
        }
        if (mOnPlayerOperationListener != null) {
            // 播放按钮的点击事件
            mOnPlayerOperationListener.start();
        }
        // 进行UI切换,播放中，所有confirm状态的层隐藏
        setCenterPlayVisible(false);
        setContinuePlayVisible(false);
        setReloadVisible(false);
    }

    @Override
    public void onPause() {
        if (mZnMediaView == null) {
            return;
        }
        if (mOnPlayerOperationListener != null) {
            mOnPlayerOperationListener.pause();
        }
        // 未显示连续播放层及重新加载层时显示中心播放按钮
        setCenterPlayVisible(!isShowContinuePlay && !isReloadLayoutVisible());
    }

    @Override
    public void onHideAllForce() {
        // Unlike onStart, this also hides both bottom bars.
        setCenterPlayVisible(false);
        setContinuePlayVisible(false);
        setReloadVisible(false);
        setBtmPbVisible(false);
        setBtmSbVisible(false);
    }

    public void showSb() {
        // The seekbar row and the thin progress bar are kept exclusive: showSb and showPb each
        // show one and hide the other.
        setBtmSbVisible(true);
        setBtmPbVisible(false);
    }

    public void showPb() {
        setBtmPbVisible(true);
        setBtmSbVisible(false);
    }

    @Override
    public void onStop() {
        if (mZnMediaView == null) {
            return;
        }
        if (mOnPlayerOperationListener != null) {
            mOnPlayerOperationListener.stop();
        }
    }

    @Override
    public void setMedioType(int type) {

    }

    @Override
    public void setDuration(int duration) {
        if (mZnMediaView == null) {
            return;
        }
        // Duration is in milliseconds; 3725000 is shown as 1:02:05.
        String time = stringForTime(duration);
        mTvPlayToolsTotalTime.setText(time);
    }

    @Override
    public void setCurPosition(int curPosition, boolean fromUser) {
        if (mZnMediaView == null) {
            return;
        }
        // Clamps into [0, duration] before formatting so the label never passes the total; while
        // the duration is 0, the position becomes 0.
        curPosition = fixNum(curPosition, mZnMediaView.getDuration());
        String time = stringForTime(curPosition);

        int progress =0;

        // Skips the division while no duration is known, leaving progress at 0. The float math
        // keeps curPosition * 1000 from overflowing int.
        if (mZnMediaView.getDuration()>0){
            progress= (int) (curPosition * (float) MAXPROGRESS / mZnMediaView.getDuration());
        }
        mTvPlayToolsCurrentTime.setText(time);
        mSbPlayToolsSeekbar.setProgress(progress);
        // Both bars receive the same value, so switching between showSb and showPb does not make
        // the progress jump.
        mBtmPb.setProgress(progress);
    }

    /**
     * 获取视频顶层覆盖层
     *
     * @return
     */
    public FrameLayout getCoverImgCon() {
        // 为空时重新获取
        if (mCoverImg == null) {
            // Looks the cover up again if the field is null; setContinuePlayVisible shows and
            // hides the cover through this getter.
            mCoverImg = getViewById(R.id.fl_video_cover);
        }
        return mCoverImg;
    }

    /**
     * 点击事件监听回调
     */
    @Override
    public void onClick(View view) {
        // All three buttons do nothing until a player is attached.
        if (mZnMediaView == null) {
            return;
        }
        int vId = view.getId();

        /* 中心播放按钮 */
        if (vId == R.id.img_play_button_center) {
            /* 调用成功播放操作 */
            mZnMediaView.doResumePause();

            /* 进行UI切换 */
            setCenterPlayVisible(false);
        }
        /* 连续播放状态处理 */
        else if (vId == R.id.tv_continue_play) {
            // The continue prompt hands the tap to the linked small-video view; without one the
            // tap does nothing and the prompt stays.
            if (mSmallVideoView != null) {
                mSmallVideoView.onContinuePlayClick();
            }
        }
        /* 失败状态处理 */
        else if (vId == R.id.tv_reload) {

            // 网络已连接时才重新加载
            if (mSmallVideoView != null && ZnUtils.isNetworkConnected(getContext())) {
                // When offline, the tap is dropped and the reload layer stays visible.
                mSmallVideoView.reloadVideo();
            }
        }
    }

    /**
     * 进度监听器回调
     * 设置当前播放时间值显示
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {//不是用户手动拖动，则不进行操作
            return;
        }
        // Converts progress back to milliseconds on the same 0–1000 scale: progress 250 of a
        // 200000 ms video gives 50000 ms. setCurPosition then updates the label and both bars.
        int curposition = (int) (seekBar.getProgress() / 1000f * mZnMediaView.getDuration());
        setCurPosition(curposition, true);
    }

    /**
     * 开始拖动，则停止更新进度
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mOnPlayerOperationListener != null) {
            // startSeek is sent whether or not a player is attached.
            mOnPlayerOperationListener.startSeek();
        }
    }

    /**
     * 结束拖动，进行视频跳转，并重新更新进度
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mZnMediaView == null) {
            return;
        }
        int curposition = (int) (seekBar.getProgress() / 1000f * mZnMediaView.getDuration());
        // The player only seeks when the drag is released; during the drag just the label and bars
        // move. endSeek follows the seek.
        mZnMediaView.seekTo(curposition);
        if (mOnPlayerOperationListener != null) {
            mOnPlayerOperationListener.endSeek();
        }
    }

    /**
     * 获取对应控件的id
     *
     * @param id
     * @param <T>
     * @return
     */
    private <T extends View> T getViewById(int id) {
        // Unchecked cast: the assignment's target type decides T, so a mismatched id and field
        // type throws ClassCastException at the assignment.
        return (T) mRootView.findViewById(id);
    }

    /**
     * 设置控件显隐
     *
     * @param visibility
     */
    public void setCenterPlayVisible(boolean visibility) {
        /* 设置中心播放按钮可见性 */
        mCenterPlayCon.setVisibility(visibility && uiEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the network overlay, the cover and the mobile tip together and records the
     * state in isShowContinuePlay.
     */
    public void setContinuePlayVisible(boolean visibility) {
        /* 记录连续播放层是否显示 */
        isShowContinuePlay = visibility;

        /* 设置网络提示覆盖层可见性 */
        mNetLayer.setVisibility(visibility ? VISIBLE : GONE);

        /* 设置封面可见性 */
        getCoverImgCon().setVisibility(visibility ? VISIBLE : GONE);
        /* 设置非wifi连续播放信息层可见性 */
        mMobileTipCon.setVisibility(visibility ? View.VISIBLE : View.GONE);

        // Showing this prompt hides the center button and the reload layer, so only one prompt is
        // up at a time.
        if (visibility) {
            /* 设置中心播放按钮可见性 */
            setCenterPlayVisible(false);
            /* 设置失败加载层可见性 */
            setReloadVisible(false);
        }
    }

    public void setReloadVisible(boolean visibility) {
        /* 设置失败加载层可见性 */
        mReloadLayer.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mReloadCon.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // The reload and continue setters hide each other only when showing, so this call to
        // setContinuePlayVisible(false) does not call back into here.
        if (visibility) {
            /* 设置中心播放按钮可见性 */
            setCenterPlayVisible(false);
            /* 设置非wifi连续播放信息层可见性 */
            setContinuePlayVisible(false);
        }
    }

    public boolean isReloadLayoutVisible() {
        // Reads the inner reload container, which setReloadVisible always sets together with the
        // outer layer.
        return mReloadCon != null && mReloadCon.getVisibility() == VISIBLE;
    }

    public void setBtmSbVisible(boolean visibility) {
        mLlBottom.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setBtmPbVisible(boolean visibility) {
        mBtmPb.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public void onScreenOrientationChanged(boolean portrait) {
    }

    @Override
    public boolean isCanSpeed() {
        return true;
    }

    @Override
    public void setSpeed(float speed) {
    }

    /**
     * 将时间的毫秒数转换成HH:mm:ss或者mm:ss的格式
     *
     * @param timeMs
     * @return
     */
    private String stringForTime(int timeMs) {
        // Integer division drops leftover milliseconds, so 65999 ms becomes 65 s and is shown as
        // 01:05. Hours appear only from 3600 s up and are not zero-padded.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The shared builder must be cleared first because the Formatter appends to it.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 加载资源文件，进行扩展布局的设置
     *
     * @param layoutResId
     */
    public void setExtendLayoutResId(int layoutResId) {
        // The id is stored first, then any earlier extension view is removed before the new one is
        // inflated. If inflate throws, the error is printed and the container is left empty.
        try {
            extendLayoutResId = layoutResId;
            if (mFlExtendLayout != null) {
                mFlExtendLayout.removeAllViews();
                View rootView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
                mFlExtendLayout.addView(rootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps curPosition into [0, duration]: -300 becomes 0, and 210000 with a duration of 200000
     * becomes 200000.
     */
    private int fixNum(int curPosition, int duration) {
        if (curPosition < 0) {
            curPosition = 0;
        }
        if (curPosition > duration) {
            curPosition = duration;
        }
        return curPosition;
    }

    @Override
    public void setCanFF(boolean canff) {
    }
}
