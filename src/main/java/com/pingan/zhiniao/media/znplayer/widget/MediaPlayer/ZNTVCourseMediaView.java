/*
 * A TV course player view that puts a black TV control bar over the inherited ZNMediaView player
 * and passes each playback lifecycle event to a course-learn listener while mNeedLearn is true.
 * setCourse stores the course, notifies the listener, applies its fast-forward flag and passes its
 * play URL to setMediaPath. The first _onPrepared after that seeks to the course's saved time.
 * init installs a default learn listener: on error code 0 it pauses playback and posts a
 * continue-or-leave dialog. keyDown and keyUp show the bottom bar for D-pad keys and then schedule
 * it to hide, without consuming the key.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.http.TinyHttp;
import com.pingan.zhiniao.media.znplayer.http.ZNNet;
import com.pingan.zhiniao.media.znplayer.listener.DefalutCourseLearnListener;
import com.pingan.zhiniao.media.znplayer.listener.OnCourseLearnListener;
import com.pingan.zhiniao.media.znplayer.listener.OnLearningErrorListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.utils.Utils;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.BlackTVMediaControllView;
import com.pingan.zhiniao.media.znplayer.widget.dialog.BlackDialog;

import org.json.JSONObject;

public class ZNTVCourseMediaView extends ZNMediaView {

    /**
     * Created in initMediaControll and used without a null check by setCanFF, setCoursePhoto,
     * keyDown and keyUp, so those calls need initMediaControll to have run first.
     */
    private BlackTVMediaControllView mBlackTVMediaControllView;
    private ZNCourse mCourse;

    /**
     * Set by setCourse and cleared by the first _onPrepared that follows, so the seek to the saved
     * time happens once per course and not on every later prepare.
     */
    private boolean isInitCourse = false;
    /**
     * Guards every call into mOnCourseLearnListener; when it is false, no learning events are
     * reported and the error dialog is not shown.
     */
    private boolean mNeedLearn = true;

    private int mMediaType = -1;

    protected OnCourseLearnListener mOnCourseLearnListener;

    public ZNTVCourseMediaView(Context context) {
        super(context);
    }

    public ZNTVCourseMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZNTVCourseMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A replacement listener does not get the error handler that init attached to the default one,
     * so code 0 no longer pauses playback or shows the dialog unless the caller sets a handler.
     */
    public void setOnCourseLearnListener(OnCourseLearnListener onCourseLearnListener){
        mOnCourseLearnListener = onCourseLearnListener;
    }

    @Override
    public void setOnMediaOperationListener(OnMediaControllOperationListener onMediaControllOperationListener) {
        // Stored in the inherited field and also handed to the control bar if that bar already
        // exists.
        mOnMediaControllOperationListener = onMediaControllOperationListener;
        if(mBlackTVMediaControllView != null){
            mBlackTVMediaControllView.setOnMediaOperationListener(mOnMediaControllOperationListener);
        }
    }

    /**
     * Builds the black control bar, adds it through addMaxView and makes it the inherited
     * mMediaControll. The bar is made non-focusable, and its bottom bar is shown and then
     * scheduled to hide.
     */
    @Override
    protected void initMediaControll() {
        mBlackTVMediaControllView = new BlackTVMediaControllView(getContext());
        addMaxView(mBlackTVMediaControllView);
        mMediaControll = mBlackTVMediaControllView;
        mMediaType = 0;
        mBlackTVMediaControllView.setFocusable(false);

        if(mBlackTVMediaControllView != null){
            mBlackTVMediaControllView.showBottom();
            mBlackTVMediaControllView.hideBottomDelayed();
        }
    }

    /**
     * A null course is ignored, and the stored course and flags stay as they were.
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
        // Only an explicit FALSE turns fast-forward off. A null or TRUE value from getCanFF allows
        // it, because Boolean.FALSE.equals(null) is false.
        setCanFF(!Boolean.FALSE.equals(mCourse.getCanFF()));
        setMediaPath(Utils.parseMediaType(mCourse.getCourseType()), mCourse.getPlayUrl());
    }
    @Override
    public void setCanFF(boolean can){
        if(mMediaPlayer != null){
            mMediaPlayer.setCanFF(can);
        }
        mBlackTVMediaControllView.setCanFF(can);
    }
    @Override
    public void setMediaPath(int mediaType, String path) {
        super.setMediaPath(mediaType, path);
    }

    /**
     * super.init runs first, then a default learn listener is installed with an error callback.
     */
    @Override
    protected void init() {
        super.init();
        mOnCourseLearnListener = new DefalutCourseLearnListener();
        mOnCourseLearnListener.setOnLearningErrorListener(new OnLearningErrorListener() {
            @Override
            public void onLearningError(final int code) {
                // Only code 0 is handled, and only while learning is on; other codes do nothing
                // here.
                if(code == 0){
                    if(mNeedLearn){
                        if(mIZNMediaPlayer != null){
                            mIZNMediaPlayer.pause();
                        }
                        // Playback is paused at once on the calling thread; the dialog is built
                        // and shown later through myHandler.
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                final BlackDialog blackDialog = new BlackDialog(getContext());

                                blackDialog.setOnBlackDialogListener(new BlackDialog.OnBlackDialogListener() {
                                    @Override
                                    public void cancel() {
                                        if(getContext() instanceof Activity){
                                            ((Activity) getContext()).finish();
                                        }
                                        blackDialog.dismiss();
                                    }

                                    @Override
                                    public void sure() {
                                        if(mIZNMediaPlayer != null){
                                            mIZNMediaPlayer.start();
                                        }
                                        blackDialog.dismiss();
                                    }
                                });
                                blackDialog.show();
                            }
                        });
                    }
                }
            }
        });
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
            // Passes the current playback position reported by the base class to the listener's
            // onUpdata.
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
            if(mBlackTVMediaControllView != null){
                mBlackTVMediaControllView.hideGreenStart();
            }
        }
    }

    public void setCoursePhoto(Bitmap bmp){
        mBlackTVMediaControllView.setCoursePhoto(bmp);
    }

    /**
     * Reports the course's courseware id as finished through ZNNet and ignores the result; nothing
     * is sent when no course is set.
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
     * Affects only events after the call; an onSetCourse already sent is not undone.
     */
    public void setNeedLearn(boolean need){
        mNeedLearn = need;
    }

    public boolean getNeedLearn(){
        return mNeedLearn;
    }

    /**
     * 主线程自动回调
     */
    private static class MyHandler extends Handler {}

    /**
     * Built with the no-argument Handler constructor, so posted work runs on the looper of the
     * thread that constructs this view.
     */
    private MyHandler myHandler = new MyHandler();

    /**
     * For the five D-pad keys, it takes focusability away from the player view when that view
     * holds focus, then shows the bottom bar. It returns false so normal key handling still runs.
     */
    public boolean keyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
            if((mIZNMediaPlayer instanceof View) && ((View) mIZNMediaPlayer).hasFocus()){
                ((View) mIZNMediaPlayer).setFocusable(false);
            }
            mBlackTVMediaControllView.showBottom();
        }
        return false;
    }

    /**
     * On release of a D-pad key it schedules the bottom bar to hide; the key is not consumed.
     */
    public boolean keyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
            mBlackTVMediaControllView.hideBottomDelayed();
        }
        return false;
    }
}
