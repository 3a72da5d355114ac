/*
 * A video course player view that puts a white control bar over the inherited ZNMediaView player
 * and rebuilds the playback core when the media type changes. setCourse stores the course,
 * notifies the learn listener, registers the course with ZhiNiaoCourseManager for reporting,
 * applies fast-forward and calls setMediaPath. setMediaPath runs resetMediaCore before the base
 * class loads the path. Lifecycle events go to the learn listener while mNeedLearn is true, and
 * the first _onPrepared after setCourse seeks to the saved time. finishCourse reports completion
 * and can pass the result on to a caller's listener.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.content.Context;
import android.util.AttributeSet;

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
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteVideoMediaControllView;

import org.json.JSONObject;

public class ZNVideoCourseMediaView extends ZNMediaView {
    private WhiteVideoMediaControllView mWhiteVideoMediaControllView;
    private ZNCourse mCourse;

    private boolean isInitCourse = false;
    private boolean mNeedLearn = true;

    /**
     * Media type of the current core. initMediaControll sets it to 0, and resetMediaCore rebuilds
     * only on a change. For example, types 0, 1, 1 in turn rebuild only on the 1 that follows the
     * 0.
     */
    private int mMediaType = -1;

    protected OnCourseLearnListener mOnCourseLearnListener;
    public ZNVideoCourseMediaView(Context context) {
        super(context);
    }

    public ZNVideoCourseMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZNVideoCourseMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCourseLearnListener(OnCourseLearnListener onCourseLearnListener){
        mOnCourseLearnListener = onCourseLearnListener;
    }

    @Override
    public void setOnMediaOperationListener(OnMediaControllOperationListener onMediaControllOperationListener) {
        mOnMediaControllOperationListener = onMediaControllOperationListener;
        if(mWhiteVideoMediaControllView != null){
            mWhiteVideoMediaControllView.setOnMediaOperationListener(mOnMediaControllOperationListener);
        }
    }

    /**
     * The duration listener is stored on the current learn listener, not on this view. Call this
     * after any setOnCourseLearnListener, or the replaced listener keeps it.
     */
    public void setOnLearningDurationListener(OnLearningDurationListener learningDurationListener){
        if(mOnCourseLearnListener != null){
            mOnCourseLearnListener.setOnLearningDurationListener(learningDurationListener);
        }
    }

    @Override
    protected void initMediaControll() {
        mWhiteVideoMediaControllView = new WhiteVideoMediaControllView(getContext());
        addMaxView(mWhiteVideoMediaControllView);
        mMediaControll = mWhiteVideoMediaControllView;
        mMediaType = 0;
    }

    /**
     * Stops and destroys the old core and clears the render layout before the new ZNVideoView is
     * attached and added. The control view is then handed to the new core. A ZNVideoView is built
     * for every type that differs from the current one.
     */
    private void resetMediaCore(int mediaType){
        if(mediaType == mMediaType){
            return;
        }
        mMediaType = mediaType;
        mMediaPlayer.stop();
        mMediaPlayer.destroy();
        mRenderLayout.removeAllViews();
        ZNVideoView videoMediaCoreView = new ZNVideoView(getContext());
        mMediaPlayer.setMediaPlayer(videoMediaCoreView);
        addMaxViewRenderLayout(videoMediaCoreView);
        mMediaPlayer.setMediaControllView(mMediaControll);
    }

    /**
     * 设置课程
     */
    public void setCourse(ZNCourse course){
        if(course == null){
            return;
        }
        mCourse = course;
        isInitCourse = true;
        if(mOnCourseLearnListener != null && mNeedLearn){
            mOnCourseLearnListener.onSetCourse(course);
        }
        // Registers the course for reporting even when learning is off.
        ZhiNiaoCourseManager.getInsatance().setReportCourse(mCourse);
        setCanFF(!Boolean.FALSE.equals(mCourse.getCanFF()));
        setMediaPath(Utils.parseMediaType(mCourse.getCourseType()), mCourse.getPlayUrl());
    }

    @Override
    public void setCanFF(boolean can){
        if(mMediaPlayer != null){
            mMediaPlayer.setCanFF(can);
        }
        mWhiteVideoMediaControllView.setCanFF(can);
    }

    @Override
    public void setMediaPath(int mediaType, String path) {
        // The core is rebuilt before super loads the path, so the path goes to the new core.
        resetMediaCore(mediaType);
        super.setMediaPath(mediaType, path);
    }

    public void setNeedLearn(boolean need){
        mNeedLearn = need;
    }

    public boolean getNeedLearn(){
        return mNeedLearn;
    }

    @Override
    protected void init() {
        super.init();
        // super.init runs first; the default learn listener gets no error handler here.
        mOnCourseLearnListener = new DefalutCourseLearnListener();
    }

    /**
     * Sends the finish report and ignores the result; nothing is sent without a course.
     */
    public void finishCourse(){
        if(mCourse != null){
            ZNNet.courseFinish(mCourse.getCoursewareId(), new TinyHttp.CallBack() {
                @Override
                public void success(JSONObject jobjRet) {

                }

                @Override
                public void fail(int code, String desc) {

                }
            });
        }
    }

    /**
     * Passes success or failure to the given listener, which may be null; without a course no
     * request is made and the listener is never called.
     */
    public void finishCourse(final OnFinishCourseListener onFinishCourseListener){
        if(mCourse != null){
            ZNNet.courseFinish(mCourse.getCoursewareId(), new TinyHttp.CallBack() {
                @Override
                public void success(JSONObject jobjRet) {
                    if(onFinishCourseListener != null){
                        onFinishCourseListener.success();
                    }
                }

                @Override
                public void fail(int code, String desc) {
                    if(onFinishCourseListener != null){
                        onFinishCourseListener.fail(code, desc);
                    }
                }
            });
        }
    }

    @Override
    protected void _onStart() {
        // Each lifecycle hook calls super first and then reports the event to the learn listener
        // while learning is on.
        super._onStart();
        if(mOnCourseLearnListener != null && mNeedLearn){
            mOnCourseLearnListener.onStart();
        }
    }

    @Override
    protected void _onResume() {
        super._onResume();
        if(mOnCourseLearnListener != null && mNeedLearn){
            mOnCourseLearnListener.onResume();
        }
    }

    @Override
    protected void _onPause() {
        super._onPause();
        if(mOnCourseLearnListener != null && mNeedLearn){
            mOnCourseLearnListener.onPause();
        }
    }

    @Override
    protected void _onStop() {
        super._onStop();
        if(mOnCourseLearnListener != null && mNeedLearn){
            mOnCourseLearnListener.onStop();
        }
    }

    @Override
    protected void _onUpdate(int currentPosition) {
        super._onUpdate(currentPosition);
        if(mOnCourseLearnListener != null && mNeedLearn){
            mOnCourseLearnListener.onUpdata(currentPosition);
        }
    }

    @Override
    protected void _onCompletion() {
        if(mOnCourseLearnListener != null && mNeedLearn){
            mOnCourseLearnListener.onStop();
        }
    }

    @Override
    protected void _onPrepared() {
        if(isInitCourse && mCourse != null){
            isInitCourse = false;
            seekTo(mCourse.getSeekTime());
        }
    }

    /**
     * Has an effect only while mMediaControll is the white control bar; otherwise nothing happens.
     */
    public void setVideoSpeedMargin(int margin, int bottomMargin){
        if(mMediaControll instanceof WhiteVideoMediaControllView){
            ((WhiteVideoMediaControllView) mMediaControll).setSpeedMargin(margin, bottomMargin);
        }
    }
}
