/*
 * Plays a course's audio. setCourse records the course, registers it for reporting, applies its
 * fast-forward flag and passes its URL to setMediaPath. setMediaPath swaps in a new ZNAudioPlayer
 * core whenever the media type changes, then hands off to the parent. Start, resume, pause, stop,
 * progress and completion hooks are forwarded to an OnCourseLearnListener, which init sets to
 * DefalutCourseLearnListener, but only while mNeedLearn is true. The first prepare after setCourse
 * seeks once to the course's saved position, and finishCourse sends a completion request for the
 * current courseware.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.college.media.player.widget.ZNAudioPlayer;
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
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteAudioMediaControllView;

import org.json.JSONObject;

/**
 * 音频播放
 *
 */
public class ZNAudioCourseMediaView extends ZNMediaView {

    /**
     * The single audio control bar, created in initMediaControll and kept in step with the
     * fast-forward flag and the operation listener.
     */
    private WhiteAudioMediaControllView mWhiteAudioMediaControllView;
    private ZNCourse mCourse;
    /**
     * Set by setCourse and cleared by the first _onPrepared, so the saved seek position is applied
     * only once per course.
     */
    private boolean isInitCourse = false;
    /**
     * Gates every call into mOnCourseLearnListener, onSetCourse included; when false, playback
     * still works but nothing is reported.
     */
    private boolean mNeedLearn = true;
    /**
     * Last media type handed to resetMediaCore; a call with the same type leaves the current
     * player in place.
     */
    private int mMediaType = -1;

    protected OnCourseLearnListener mOnCourseLearnListener;

    public ZNAudioCourseMediaView(Context context) {
        super(context);
    }

    public ZNAudioCourseMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZNAudioCourseMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *
     * 设置每门课程学习监听
     * @param mOnCourseLearnListener
     */
    public void setOnCourseLearnListener(OnCourseLearnListener mOnCourseLearnListener) {
        this.mOnCourseLearnListener = mOnCourseLearnListener;
    }


    @Override
    public void setOnMediaOperationListener(OnMediaControllOperationListener onMediaControllOperationListener) {
        // The listener is stored for the parent and also passed to the control bar when the bar
        // already exists.
        this.mOnMediaControllOperationListener = onMediaControllOperationListener;
        if (mWhiteAudioMediaControllView != null)
            mWhiteAudioMediaControllView.setOnMediaOperationListener(mOnMediaControllOperationListener);

    }

    /**
     * 注册接收学习到达某个时间点的回调
     *
     * @param onLearningDurationListener
     */
    public void setOnLearningDurationListener(OnLearningDurationListener onLearningDurationListener) {
        // Forwards to whichever learn listener is held now, so a later setOnCourseLearnListener
        // call drops this registration; set the learn listener first.
        if (mOnCourseLearnListener != null) {
            mOnCourseLearnListener.setOnLearningDurationListener(onLearningDurationListener);
        }
    }

    @Override
    protected void initMediaControll() {
        mWhiteAudioMediaControllView = new WhiteAudioMediaControllView(getContext());
        addMaxView(mWhiteAudioMediaControllView);
        // The bar becomes the parent's current controller, and the type is marked as audio (1), so
        // a later setMediaPath with type 1 keeps the existing core.
        mMediaControll = mWhiteAudioMediaControllView;
        mMediaType = 1;
    }

    /**
     * Stops and destroys the current core before attaching a fresh ZNAudioPlayer and reconnecting
     * the bar; whatever the new type, the replacement is an audio player. Example: with mMediaType
     * 1, setMediaPath(0, url) rebuilds and stores 0, and a following setMediaPath(0, url) skips
     * the rebuild.
     */
    private void resetMediaCore(int type) {
        if (type == mMediaType) return;
        mMediaType = type;
        mMediaPlayer.stop();
        mMediaPlayer.destroy();
        mMediaPlayer.setMediaPlayer(new ZNAudioPlayer(getContext()));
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
        // Armed before the path is changed, so the prepare that follows the new URL seeks to the
        // course's saved time.
        isInitCourse = true;
        if (mOnCourseLearnListener != null && mNeedLearn)
            mOnCourseLearnListener.onSetCourse(course);
        //设置上报数据
        ZhiNiaoCourseManager.getInsatance().setReportCourse(mCourse);
        // Only an explicit FALSE disables fast-forward; null or TRUE from getCanFF both give true.
        setCanFF(!Boolean.FALSE.equals(course.getCanFF()));
        // The course type string is mapped to the numeric media type that resetMediaCore compares.
        int courseType = Utils.parseMediaType(course.getCourseType());
        setMediaPath(courseType, course.getPlayUrl());
    }

    @Override
    public void setCanFF(boolean b) {
        if (mMediaPlayer != null)
            mMediaPlayer.setCanFF(b);

        // The bar is updated even when no player exists yet; it is used without a null check, so
        // initMediaControll must already have run.
        mWhiteAudioMediaControllView.setCanFF(b);
    }

    @Override
    public void setMediaPath(int type, String url) {

        // Runs before the parent sets the path, so the URL goes to the new core rather than the
        // destroyed one.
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
        // turns reporting off because every call site checks for null.
        mOnCourseLearnListener = new DefalutCourseLearnListener();
    }

    /**
     * 完成课程
     */
    public void finishCourse() {
        // Without a course nothing is sent; the response is ignored either way.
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
        // When no course is set the request is skipped and the listener is never called, neither
        // success nor fail.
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
        // Passes every progress tick on with the same currentTime the parent received.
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
            // Cleared before seeking, so later prepares of the same course do not jump back to the
            // saved time.
            isInitCourse = false;
            seekTo(mCourse.getSeekTime());
        }
    }

    /**
     * 设置点词按钮是否可用
     *
     * @param enable
     */
    public void setWordBtnEnable(boolean enable) {
        // Does nothing unless the current controller is the audio bar.
        if (mMediaControll instanceof WhiteAudioMediaControllView) {
            ((WhiteAudioMediaControllView) mMediaControll).setWordBtnEnable(enable);
        }
    }
}
