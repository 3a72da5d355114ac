/*
 * Plays one video described by the VideoParam in its arguments, building the media view in
 * onCreateView and starting play at once. The view's control callbacks drive the player, report
 * play, pause, screen and speed changes to the optional CourseEventHelper, and tell the optional
 * ShowControllListener when controls show or hide. The host may call the setters before or after
 * the view exists, because the speed margins are stored and applied again at creation. onPause
 * pauses the player and onDestroyView destroys it, so a re-created view builds and starts a new
 * player.
 */
package com.pingan.module.course_detail.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pingan.module.course_detail.VideoParam;
import com.pingan.module.course_detail.support.CourseEventHelper;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNSimpleMediaView;

/**
 * 视频播放 Fragment：课程详情头部的小屏视频与全屏播放页共用。
 */
public class VideoBiliFragment extends Fragment {
    private static final String PARAM = "param";

    public ZNSimpleMediaView mVideoView;
    private VideoParam mVideoParam;
    private ShowControllListener mShowControllListener;
    private CourseEventHelper mEventHelper;
    /**
     * Kept so that margins set before onCreateView are applied when the view is built.
     */
    private int mSpeedMarginLeft;
    private int mSpeedMarginTop;

    /** 播放控制栏显示/隐藏时通知宿主（返回按钮随之显隐） */
    public interface ShowControllListener {
        void show();

        void hide();
    }

    public static VideoBiliFragment newInstance(VideoParam param) {
        Bundle args = new Bundle();
        args.putSerializable(PARAM, param);
        VideoBiliFragment fragment = new VideoBiliFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setShowControllListener(ShowControllListener listener) {
        mShowControllListener = listener;
    }

    public void setEventHelper(CourseEventHelper eventHelper) {
        mEventHelper = eventHelper;
    }

    /** 倍速按钮的边距（刘海屏、小屏时让开返回键） */
    public void setSpeedMargin(int left, int top) {
        mSpeedMarginLeft = left;
        mSpeedMarginTop = top;
        if (mVideoView != null) {
            mVideoView.setPadding(left, top, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must come from newInstance; otherwise getArguments() is null and this line
        // throws.
        mVideoParam = (VideoParam) getArguments().getSerializable(PARAM);
        mVideoView = new ZNSimpleMediaView(getActivity());
        mVideoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Applies any margin set before the view existed; later setSpeedMargin calls pad the live
        // view directly.
        mVideoView.setPadding(mSpeedMarginLeft, mSpeedMarginTop, 0, 0);
        mVideoView.setOnMediaOperationListener(new OnMediaControllOperationListener() {
            @Override
            public void showControll(boolean isShow) {
                if (mShowControllListener != null) {
                    if (isShow) {
                        mShowControllListener.show();
                    } else {
                        mShowControllListener.hide();
                    }
                }
            }

            @Override
            public void start() {
                mVideoView.doStartOrResume();
                if (mEventHelper != null) {
                    // Play and pause events carry whether the small header player or the
                    // full-screen page was used.
                    mEventHelper.clickPlay(mVideoParam.isMiniScreen());
                }
            }

            @Override
            public void pause() {
                mVideoView.pause();
                if (mEventHelper != null) {
                    mEventHelper.clickPause(mVideoParam.isMiniScreen());
                }
            }

            @Override
            public void stop() {
                mVideoView.stop();
            }

            // next, special buttons and the start and end of a seek do nothing in this fragment.
            @Override
            public void next() {
            }

            @Override
            public void back() {
                getActivity().onBackPressed();
            }

            @Override
            public void changeScreen() {
                // Any orientation other than landscape switches to landscape, and landscape
                // switches back to portrait; for example, an unspecified orientation goes to
                // landscape. The helper is told which way it went.
                boolean toLand = getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                getActivity().setRequestedOrientation(toLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (mEventHelper != null) {
                    mEventHelper.swichScreen(toLand);
                }
            }

            @Override
            public void specialBtn(int btnID) {
            }

            @Override
            public void startSeek() {
            }

            @Override
            public void endSeek() {
            }

            @Override
            public void speed(float value) {
                mVideoView.setSpeed(value);
                if (mEventHelper != null) {
                    // Unlike play and pause, the speed event passes true for full screen, the
                    // negation of isMiniScreen.
                    mEventHelper.swichSpeed(!mVideoParam.isMiniScreen(), String.valueOf(value));
                }
            }
        });
        // Seek and speed permissions are set before the path and start, so they are in force when
        // playback begins.
        mVideoView.setCanFF(mVideoParam.isCanSeek());
        mVideoView.setCanSpeed(mVideoParam.isCanSpeed());
        mVideoView.setMediaPath(mVideoParam.getUrl());
        mVideoView.start();
        return mVideoView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Leaving the screen pauses play, and nothing here resumes it when the fragment
            // returns.
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            // The player is torn down along with its view; a later onCreateView builds a new one.
            mVideoView.destroy();
        }
        super.onDestroyView();
    }
}
