/*
 * Plays a course as audio or video from one view, switching both the player core and the visible
 * control bar by media type. setCourse records the course, registers it for reporting, applies its
 * fast-forward flag and calls setMediaPath. When the type changes, resetMediaCore tears down the
 * old core, clears the render layout, and installs either a ZNAudioPlayer with the audio bar (type
 * 1) or a ZNVideoView with the video bar (type 0). Lifecycle hooks go to an OnCourseLearnListener,
 * DefalutCourseLearnListener by default, only while mNeedLearn is true, and the first prepare
 * after setCourse seeks once to the saved position.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pingan.college.media.player.widget.ZNAudioPlayer;
import com.pingan.college.media.player.widget.ZNVideoView;
import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.http.TinyHttp;
import com.pingan.zhiniao.media.znplayer.http.ZNNet;
import com.pingan.zhiniao.media.znplayer.listener.DefalutCourseLearnListener;
import com.pingan.zhiniao.media.znplayer.listener.OnCourseLearnListener;
import com.pingan.zhiniao.media.znplayer.listener.OnFinishCourseListener;
import com.pingan.zhiniao.media.znplayer.listener.OnLearningDurationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.utils.Utils;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteAudio2MediaControllView;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteVideoMediaControllView;

import org.json.JSONObject;

/**
 * 可匹配课程样式播放
 * WhiteAudio2MediaControllView WhiteVideoMediaControllView
 * 并初始化学习进度上报监听{@link DefalutCourseLearnListener}
 *
 */
public class ZNCourseMediaView extends ZNMediaView {

    /**
     * Video bar; both bars are added in initMediaControll, and resetMediaCore shows only the one
     * matching the type.
     */
    private WhiteVideoMediaControllView mWhiteVideoMediaControllView;
    private ZNCourse mCourse;
    /**
     * Set by setCourse and consumed by the first _onPrepared, so the course's seek time is applied
     * once.
     */
    private boolean isInitCourse = false;
    /**
     * Gates every learn-listener call, onSetCourse included; false keeps playback but stops all
     * reporting.
     */
    private boolean mNeedLearn = true;
    /**
     * initMediaControll, run from the parent constructor, sets this to 0 before this initializer
     * sets it to -1, so the first course of either type rebuilds the core and shows its bar.
     */
    private int mMediaType = -1;

    protected OnCourseLearnListener mOnCourseLearnListener;

    public ZNCourseMediaView(Context context) {
        super(context);
    }

    public ZNCourseMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZNCourseMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置每门课程学习监听
     *
     * @param onCourseLearnListener
     */
    public void setOnCourseLearnListener(OnCourseLearnListener onCourseLearnListener) {
        this.mOnCourseLearnListener = onCourseLearnListener;
    }


    @Override
    public void setOnMediaOperationListener(OnMediaControllOperationListener onMediaControllOperationListener) {
        this.mOnMediaControllOperationListener = onMediaControllOperationListener;
        // Both bars get the listener, so operations keep arriving after resetMediaCore switches
        // which bar is shown.
        if (mWhiteVideoMediaControllView != null)
            mWhiteVideoMediaControllView.setOnMediaOperationListener(mOnMediaControllOperationListener);

        if (mWhiteAudioMediaControllView != null)
            mWhiteAudioMediaControllView.setOnMediaOperationListener(mOnMediaControllOperationListener);

    }

    /**
     * 注册接收学习到达某个时间点的回调
     *
     * @param onLearningDurationListener
     */
    public void setOnLearningDurationListener(OnLearningDurationListener onLearningDurationListener) {
        // Forwards to the learn listener held right now; replacing that listener later loses this
        // registration, so set the learn listener first.
        if (mOnCourseLearnListener != null) {
            mOnCourseLearnListener.setOnLearningDurationListener(onLearningDurationListener);
        }
    }

    /**
     * Audio bar, held apart from mMediaControll so setCanFF and setWordBtnEnable reach it even
     * while video is shown.
     */
    private WhiteAudio2MediaControllView mWhiteAudioMediaControllView;

    @Override
    protected void initMediaControll() {
        mWhiteVideoMediaControllView = new WhiteVideoMediaControllView(getContext());
        mWhiteAudioMediaControllView = new WhiteAudio2MediaControllView(getContext());
        addMaxView(mWhiteVideoMediaControllView);
        addMaxView(mWhiteAudioMediaControllView);
        // Both bars start hidden; the first resetMediaCore with type 0 or 1 makes one of them
        // visible.
        mWhiteVideoMediaControllView.setVisibility(GONE);
        mWhiteAudioMediaControllView.setVisibility(GONE);
        mMediaControll = mWhiteVideoMediaControllView;
        mMediaType = 0;
    }

    /**
     * The steps run in a fixed order: the old core is stopped and destroyed, and its surface
     * removed, before a new core is attached. Example: switching from a video course (0) to an
     * audio course (1) removes the ZNVideoView from mRenderLayout, attaches a ZNAudioPlayer, hides
     * the video bar and shows the audio bar.
     */
    private void resetMediaCore(int type) {
        if (type == mMediaType) return;
        mMediaType = type;
        mMediaPlayer.stop();
        mMediaPlayer.destroy();
        // Removes the previous video surface so it is not left behind an audio course or stacked
        // under a new ZNVideoView; it also drops any views a caller added through
        // getBackgroundLayout.
        mRenderLayout.removeAllViews();//消除播放界面
        if (type == 1) {
            mMediaControll = mWhiteAudioMediaControllView;
            mMediaPlayer.setMediaPlayer(new ZNAudioPlayer(getContext()));
            mWhiteVideoMediaControllView.setVisibility(GONE);
            mWhiteAudioMediaControllView.setVisibility(VISIBLE);
        } else if (type == 0) {
            mMediaControll = mWhiteVideoMediaControllView;

            ZNVideoView videoPlayer = new ZNVideoView(getContext());
            mMediaPlayer.setMediaPlayer(videoPlayer);
            // The video view has to sit in the render layout to show frames; the audio branch adds
            // nothing there.
            addMaxViewRenderLayout(videoPlayer);

            mWhiteVideoMediaControllView.setVisibility(VISIBLE);
            mWhiteAudioMediaControllView.setVisibility(GONE);
        }
        // Reconnects whichever bar is now current to the new core.
        mMediaPlayer.setMediaControllView(mMediaControll);
    }

    /**
     * 课程接口,会修改playurl,canFF,seekTime
     *
     * @param course
     */
    public void setCourse(ZNCourse course) {
        if (course == null) return;
        mCourse = course;
        // Armed before setMediaPath changes the source, so the prepare that follows seeks to the
        // saved time.
        isInitCourse = true;
        if (mOnCourseLearnListener != null && mNeedLearn)
            mOnCourseLearnListener.onSetCourse(course);
        //设置上报数据
        ZhiNiaoCourseManager.getInsatance().setReportCourse(mCourse);
        // Only an explicit FALSE disables fast-forward; null or TRUE from getCanFF both give true.
        setCanFF(!Boolean.FALSE.equals(course.getCanFF()));
        // Maps the course type string to the 0/1 type that resetMediaCore switches on.
        int courseType = Utils.parseMediaType(course.getCourseType());
        setMediaPath(courseType, course.getPlayUrl());
    }

    @Override
    public void setCanFF(boolean b) {
        if (mMediaPlayer != null)
            mMediaPlayer.setCanFF(b);

        // Both bars get the flag so it still holds after a type switch; they are used without null
        // checks, so initMediaControll must already have run.
        mWhiteVideoMediaControllView.setCanFF(b);
        mWhiteAudioMediaControllView.setCanFF(b);
    }

    @Override
    public void setMediaPath(int type, String url) {

        // Must run before the parent sets the path, so the URL reaches the newly attached core.
        resetMediaCore(type);//切换播放器

        super.setMediaPath(type, url);
    }

    /**
     * 是否需要播放进度做学习进度上报
     *
     * @param isNeedLearn
     */
    public void setNeedLearn(boolean isNeedLearn) {
        mNeedLearn = isNeedLearn;
    }

    /**
     * 播放进度做学习进度上报
     */
    public boolean getNeedLearn() {
        return mNeedLearn;
    }

    @Override
    protected void init() {
        super.init();
        // Installs the default learn listener; setOnCourseLearnListener replaces it, and null
        // disables reporting because every call site checks for null.
        mOnCourseLearnListener = new DefalutCourseLearnListener();
    }

    /**
     * 完成课程
     */
    public void finishCourse() {
        // Without a course nothing is sent; the server's answer is ignored.
        if (mCourse != null) {
            ZNNet.courseFinish(mCourse.getCoursewareId(), new TinyHttp.CallBack() {
                @Override
                public void success(JSONObject object) {

                }

                @Override
                public void fail(int code, String message) {

                }
            });
        }
    }

    /**
     * 完成课程
     * 带回调结果
     *
     * @param onFinishCourseListener
     */
    public void finishCourse(final OnFinishCourseListener onFinishCourseListener) {
        // With no course set the request is skipped and the listener receives neither success nor
        // fail.
        if (mCourse != null) {
            ZNNet.courseFinish(mCourse.getCoursewareId(), new TinyHttp.CallBack() {
                @Override
                public void success(JSONObject object) {
                    if (onFinishCourseListener != null)
                        onFinishCourseListener.success();
                }

                @Override
                public void fail(int code, String message) {
                    if (onFinishCourseListener != null)
                        onFinishCourseListener.fail(code, message);
                }
            });
        }
    }

    @Override
    protected void _onStart() {
        super._onStart();
        if (mOnCourseLearnListener != null && mNeedLearn) {
            mOnCourseLearnListener.onStart();
        }
    }

    @Override
    protected void _onResume() {
        super._onResume();
        if (mOnCourseLearnListener != null && mNeedLearn) {
            mOnCourseLearnListener.onResume();
        }
    }

    @Override
    protected void _onPause() {
        super._onPause();
        if (mOnCourseLearnListener != null && mNeedLearn)
            mOnCourseLearnListener.onPause();
    }

    @Override
    protected void _onStop() {
        super._onStop();
        if (mOnCourseLearnListener != null && mNeedLearn)
            mOnCourseLearnListener.onStop();
    }

    @Override
    protected void _onUpdate(int currentTime) {
        super._onUpdate(currentTime);
        // Each progress tick is passed on with the parent's currentTime.
        if (mOnCourseLearnListener != null && mNeedLearn)
            mOnCourseLearnListener.onUpdata(currentTime);
    }

    @Override
    protected void _onCompletion() {
        // Completion is reported to the learn listener as a stop.
        if (mOnCourseLearnListener != null && mNeedLearn)
            mOnCourseLearnListener.onStop();
    }

    @Override
    protected void _onPrepared() {
        //消耗一次,避免多次seekTo
        if (isInitCourse && mCourse != null) {
            // Cleared before seeking, so later prepares of the same course do not return to the
            // saved time.
            isInitCourse = false;
            seekTo(mCourse.getSeekTime());
        }
    }

    /**
     * 设置视频倍速边界,仅视频控制栏生效
     *
     * @param min
     * @param max
     */
    public void setVideoSpeedMargin(int min, int max) {
        // Applies only while the video bar is current, that is after a type 0 switch; while the
        // audio bar is shown the call is ignored.
        if (mMediaControll instanceof WhiteVideoMediaControllView) {
            ((WhiteVideoMediaControllView) mMediaControll).setSpeedMargin(min, max);
        }
    }

    /**
     * 设置点词按钮是否可用
     *
     * @param enable
     */
    public void setWordBtnEnable(boolean enable) {
        // Goes to the audio bar whichever bar is visible, since it is held in its own field.
        if (mWhiteAudioMediaControllView != null) {
            mWhiteAudioMediaControllView.setWordBtnEnable(enable);
        }
    }

    /**
     * Returns the render layout, which resetMediaCore empties on every type change.
     */
    public FrameLayout getBackgroundLayout() {
        return mRenderLayout;
    }

}
