/*
 * Plays a course, or a plain address, on TV through the layout's ZNTVCourseMediaView. Playback
 * starts at the end of init, and remote-control keys reach the media view before the activity.
 */
package com.pingan.zhiniao.media.znplayer.activity;

import android.view.KeyEvent;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNTVCourseMediaView;

/**
 * 电视端视频播放：播放 ZNBaseVideoActivity.playVideo 传入的课程（没有课程时播放地址），
 * 遥控器按键交给 ZNTVCourseMediaView。
 */
public class ZNTVVideoActivity extends ZNBaseVideoActivity {

    @Override
    protected int getResLayoutId() {
        return R.layout.znmedia_activity_tv_video;
    }

    private ZNTVCourseMediaView getTVMediaView() {
        return (ZNTVCourseMediaView) mZnMediaView;
    }

    @Override
    protected void init() {
        mZnLoadingView.setText(mTitle);
        // With a course, the view handles it. For a bare address, learning tracking is switched
        // off and the address is set as the media path before start.
        if (mCourse != null) {
            getTVMediaView().setCourse(mCourse);
        } else {
            getTVMediaView().setNeedLearn(false);
            mZnMediaView.setMediaPath(0, mUrl);
        }
        mZnMediaView.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The media view sees each key first; the default activity handling runs only when it
        // returns false.
        return getTVMediaView().keyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return getTVMediaView().keyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
