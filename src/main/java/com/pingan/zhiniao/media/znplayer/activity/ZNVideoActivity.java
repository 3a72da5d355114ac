/*
 * Runs a video player screen that plays mUrl and reports what the player does to two places.
 * Playback lifecycle callbacks go to ZNMessageManager as message codes, and start, pause and seek
 * actions go to ZhiNiaoCourseManager together with the current playback position. init registers
 * the listener and the optional Referer header before it starts playback. The back button's
 * visibility follows preparation, the control overlay and two numbered player events. Tapping that
 * button closes the activity.
 */
package com.pingan.zhiniao.media.znplayer.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaPlayerOperationListener;
import com.pingan.zhiniao.media.znplayer.message.ZNMessage;
import com.pingan.zhiniao.media.znplayer.message.ZNMessageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放器
 */
public class ZNVideoActivity extends ZNBaseVideoActivity {


    @Override
    protected int getResLayoutId() {
        return R.layout.znmedia_activity_simple_video;
    }

    /**
     * Player operations go out as ZNMessage codes: start and resume both send 1100, pause sends
     * 1101 and stop sends 1102. onCompletion also sends 1102.
     */
    OnMediaPlayerOperationListener onMediaPlayerOperationListener = new OnMediaPlayerOperationListener() {
        @Override
        public void onStart() {
            ZNMessage znMessage = new ZNMessage(1100);
            ZNMessageManager.getInsatance().send(znMessage);
        }

        @Override
        public void onResume() {
            ZNMessage znMessage = new ZNMessage(1100);
            ZNMessageManager.getInsatance().send(znMessage);
        }

        @Override
        public void onPause() {
            ZNMessage znMessage = new ZNMessage(1101);
            ZNMessageManager.getInsatance().send(znMessage);
        }

        @Override
        public void onStop() {
            ZNMessage znMessage = new ZNMessage(1102);
            ZNMessageManager.getInsatance().send(znMessage);
        }
    };

    /**
     * Looked up in init and null before init runs; onPrepared, onEven and showControll dereference
     * it, so they rely on init having run first.
     */
    protected ImageView mImBack;

    @Override
    protected void init() {
        // Registered before start() is called below, so any operation callback that starting
        // playback raises reaches the listener.
        mZnMediaView.setOnMediaPlayerOperationListener(onMediaPlayerOperationListener);
        mZnLoadingView.setText(mTitle);
        // A null or empty referer sends no header map at all; any other value is sent as the only
        // request header, named Referer.
        if (TextUtils.isEmpty(mReferer)) {
            mZnMediaView.setMediaPath(0, mUrl);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", mReferer);
            mZnMediaView.setMediaPath(0, mUrl, headers);
        }
        mZnMediaView.start();
        // The click listener is this activity; onClick below finishes it when the view id is
        // im_back.
        mImBack = (ImageView) findViewById(R.id.im_back);
        mImBack.setOnClickListener(this);
    }

    @Override
    public void back() {

    }

    @Override
    public void changeScreen() {

    }

    @Override
    public void next() {

    }

    @Override
    public void speed(float speed) {

    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The back button is hidden as soon as the media is prepared, until the controls or a
        // later event show it again.
        mImBack.setVisibility(View.GONE);
    }

    @Override
    public void onEven(int what) {
        super.onEven(what);
        switch (what) {
            case 701:
                // A current position of 0 means nothing has played yet, so events 701 and 702
                // during the first load leave the button as it is.
                if (mZnMediaView.getCurrentPosition() > 0) {
                    //避免首次加载
                    mImBack.setVisibility(View.VISIBLE);
                }
                break;
            case 702:
                if (mZnMediaView.getCurrentPosition() > 0) {
                    //避免首次加载
                    mImBack.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void stop() {

    }


    @Override
    public void onCompletion() {
        super.onCompletion();
        ZNMessage znMessage = new ZNMessage(1102);
        ZNMessageManager.getInsatance().send(znMessage);
    }

    @Override
    public void start() {
        // Each action reports the current playback position with its own code: 0 for start, 1 for
        // pause, 3 for startSeek and 4 for endSeek.
        ZhiNiaoCourseManager.getInsatance().setZNMediaReport(0, mZnMediaView.getCurrentPosition());
    }

    @Override
    public void pause() {
        ZhiNiaoCourseManager.getInsatance().setZNMediaReport(1, mZnMediaView.getCurrentPosition());
    }

    @Override
    public void startSeek() {
        ZhiNiaoCourseManager.getInsatance().setZNMediaReport(3, mZnMediaView.getCurrentPosition());
    }

    @Override
    public void endSeek() {
        ZhiNiaoCourseManager.getInsatance().setZNMediaReport(4, mZnMediaView.getCurrentPosition());
    }

    @Override
    public void showControll(boolean show) {
        super.showControll(show);
        // The back button is shown and hidden together with the player controls.
        if (show) {
            mImBack.setVisibility(View.VISIBLE);
        } else {
            mImBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this class only adds closing on im_back.
        super.onClick(v);
        if (v.getId() == R.id.im_back) {
            finish();
        }
    }

    @Override
    public void specialBtn(int index) {

    }

}
