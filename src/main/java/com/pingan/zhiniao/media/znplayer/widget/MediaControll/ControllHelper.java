/*
 * Static helpers shared by the white audio and video bars and the short-video layer. They read the
 * bar's player, listener and fast-forward flag directly. Positions and progress convert both ways
 * through MAXPROGRESS: progressOf for display and positionOf when a drag ends. Both use the
 * player's current duration.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.utils.Utils;

/**
 * 白色音频/视频控制栏和短视频控制层共用的几段逻辑：装入布局、进度条、播放/暂停切换、拖动结束时跳转
 */
final class ControllHelper {

    private ControllHelper() {
    }

    /** 把布局铺满装入控制栏，返回布局根 */
    static View inflate(AbstractMediaControllView view, int layout) {
        View root = LayoutInflater.from(view.getContext()).inflate(layout, view, false);
        view.addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** 进度条：最大值、监听；不能快进时拦截拖动并提示 */
    static void initSeekBar(final AbstractMediaControllView view, SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setMax(AbstractMediaControllView.MAXPROGRESS);
        seekBar.setOnSeekBarChangeListener(listener);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When fast-forward is off, every touch is consumed, so the bar never moves; the
                // toast appears only on ACTION_DOWN, once per gesture.
                if (!view.mIsCanFF) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Toast.makeText(view.getContext(), view.$(R.string.znmeida_course_can_no_ff), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Returning false lets SeekBar handle the touch normally.
                return false;
            }
        });
    }

    /** 播放中则暂停，否则继续，并告知监听者 */
    static void togglePlay(AbstractMediaControllView view) {
        if (view.mZNPlayer == null) {
            return;
        }
        // The listener is told from the state before toggling, so pause is reported when the
        // player was playing.
        if (view.mOnMediaControllOperationListener != null) {
            if (view.mZNPlayer.isPlaying()) {
                view.mOnMediaControllOperationListener.pause();
            } else {
                view.mOnMediaControllOperationListener.start();
            }
        }
        view.mZNPlayer.doResumePause();
    }

    /** 播放位置换算成进度（0..MAXPROGRESS），时长未知时为 0 */
    static int progressOf(AbstractMediaControllView view, int position) {
        int duration = view.mZNPlayer == null ? 0 : view.mZNPlayer.getDuration();
        // Half the duration gives half of MAXPROGRESS; a duration of 0 gives 0.
        return duration > 0 ? (int) (position * (float) AbstractMediaControllView.MAXPROGRESS / duration) : 0;
    }

    /** 显示当前时间和进度 */
    static void showPosition(AbstractMediaControllView view, TextView currentTime, SeekBar seekBar, int position) {
        currentTime.setText(Utils.stringForTime(position));
        seekBar.setProgress(progressOf(view, position));
    }

    /** 用户拖动时显示拖到的时间 */
    static void showDragTime(AbstractMediaControllView view, TextView currentTime, int progress, boolean fromUser) {
        // Only user drags change the text, so progress set by showPosition doesn't echo back into
        // it.
        if (fromUser && view.mZNPlayer != null) {
            currentTime.setText(Utils.stringForTime(positionOf(view, progress)));
        }
    }

    /** 拖动结束：跳到拖到的位置并告知监听者 */
    static void endSeek(AbstractMediaControllView view, SeekBar seekBar) {
        if (view.mZNPlayer != null) {
            view.mZNPlayer.seekTo(positionOf(view, seekBar.getProgress()));
        }
        // The listener hears endSeek even when there is no player.
        if (view.mOnMediaControllOperationListener != null) {
            view.mOnMediaControllOperationListener.endSeek();
        }
    }

    private static int positionOf(AbstractMediaControllView view, int progress) {
        // Reads the player without a null check; the callers check it first.
        return (int) (progress / (float) AbstractMediaControllView.MAXPROGRESS * view.mZNPlayer.getDuration());
    }
}
