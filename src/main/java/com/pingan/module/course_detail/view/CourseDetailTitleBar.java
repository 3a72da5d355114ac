/*
 * A course detail title bar with a play/pause button, a status label and a sound animation that
 * fades with scrolling. A tap on the play button does not change its state. It reports the
 * opposite of the last setState value to the OnPlayClickListener, so the display changes only when
 * setState is called. setState swaps the icon and label and starts or stops the thumbnail
 * animation; in the new style it also shows or hides the thumbnail. setRootBackgroundColor turns a
 * scroll position into an alpha, which setAlphaAllView applies to the whole inflated tree.
 */
package com.pingan.module.course_detail.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pingan.module.course_detail.R;

public class CourseDetailTitleBar extends LinearLayout {
    private ImageView mImBack, mImShare,mImState;
    private ImageView mThumbnail;
    private TextView mTvState;
    private LinearLayout mLlContent;
    private OnPlayClickListener mPlayCLickListener;
    /**
     * Only setState writes this, so repeated taps before setState all report the same request.
     */
    private boolean mIsPlaying = false;
    private View mRootView;
    /**
     * When true, the thumbnail is visible only while playing; otherwise setState leaves its
     * visibility alone.
     */
    private boolean mIsNewStyle = false;

    public CourseDetailTitleBar(Context context) {
        super(context);
        init();
    }

    public CourseDetailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseDetailTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnPlayClickListener(OnPlayClickListener mPlayCLickListener) {
        this.mPlayCLickListener = mPlayCLickListener;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.view_course_detail_titlebar, null);
        mImState = (ImageView) mRootView.findViewById(R.id.im_toolbar_play_ico);
        mTvState = (TextView) mRootView.findViewById(R.id.tv_toolbar_play_text);
        mLlContent = (LinearLayout) mRootView.findViewById(R.id.ll_toolbar_play_state);
        mThumbnail = (ImageView) mRootView.findViewById(R.id.im_sound);
        mImBack = (ImageView) mRootView.findViewById(R.id.im_course_detail_back);
        mImShare = (ImageView) mRootView.findViewById(R.id.im_course_detail_share);
        addView(mRootView);

        mImState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayCLickListener != null) {
                    // Requests the opposite of the shown state, e.g. true while paused.
                    mPlayCLickListener.onPlayClick(!mIsPlaying);
                }
            }
        });
    }

    public void setNewStyle(boolean isNeStyle) {
        mIsNewStyle = isNeStyle;
    }

    private void startPlayThumbGif() {
        Drawable mGifDrawable = mThumbnail.getDrawable();
        boolean IsGif = (mGifDrawable instanceof Animatable);
        // An animatable drawable already in the thumbnail is started if idle. Otherwise the sound
        // GIF is loaded into it through Glide, with the source cached on disk.
        if (IsGif) {
            Animatable mAnimatable = (Animatable) mGifDrawable;
            if (!mAnimatable.isRunning()) {
                mAnimatable.start();
            }
        } else {
            Glide.with(getContext())
                    .load(R.drawable.course_detail_sound)
                    .asGif()
                    .dontAnimate()   //不自动播放
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mThumbnail);
        }
    }

    private void stopPlayThumbGif() {
        Drawable mGifDrawable = mThumbnail.getDrawable();
        boolean IsGif = (mGifDrawable instanceof Animatable);
        // Only an animatable drawable can be stopped; a plain image is left as is.
        if (IsGif) {
            Animatable mAnimatable = (Animatable) mGifDrawable;
            if (mAnimatable.isRunning()) {
                mAnimatable.stop();
            }
        }
    }

    public void showContent(boolean isShow) {
        if (isShow) {
            mLlContent.setVisibility(VISIBLE);
        } else {
            mLlContent.setVisibility(GONE);
        }
    }

    public void setState(boolean isPlaying) {
        mIsPlaying = isPlaying;

        if (isPlaying) {
            mImState.setImageDrawable(getContext().getResources().getDrawable(R.drawable.znmedia_player_big_pause));
            mTvState.setText(getContext().getString(R.string.playing));
            startPlayThumbGif();
            if(mIsNewStyle) {
                mThumbnail.setVisibility(VISIBLE);
            }
        } else {
            mImState.setImageDrawable(getContext().getResources().getDrawable(R.drawable.znmedia_player_big_play));
            mTvState.setText(getContext().getString(R.string.pause));
            stopPlayThumbGif();
            if (mIsNewStyle) {
                mThumbnail.setVisibility(GONE);
            }
        }
    }

    public void setRootBackgroundColor(int y, int height) {
        if(mRootView == null) {
            return;
        }
        // A zero height would divide by zero, so the bar keeps its current alpha.
        if(height == 0) {
            return;
        }
        // This equals y / height clamped to 0..1. With height 200, y 50 gives 1 - 150/200 = 0.25,
        // y 300 gives 1.5 and clamps to 1, and a negative y clamps to 0.
        float alpha = 1 - (float) (height - y) / height;
        alpha = alpha > 1 ? 1 : alpha;
        alpha = (alpha < 0) ? 0 : alpha;
        setAlphaAllView(mRootView, alpha);
    }

    public void setAlphaAllView(View view, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        if (view == null) {
            return;
        }
        // 设置本身
        if (view.getBackground() != null) {
            // mutate gives this view its own drawable state, so the background alpha, scaled to
            // 0..255, does not change other views that share the drawable.
            view.getBackground().mutate().setAlpha((int) (255 * alpha));
        }
        view.setAlpha(alpha);
        // 递归调用
        if (view instanceof ViewGroup) {
            ViewGroup group = ((ViewGroup) view);
            for (int i = 0; i < group.getChildCount(); i++) {
                setAlphaAllView(group.getChildAt(i), alpha);
            }
        }
    }

    public interface OnPlayClickListener {
        public void onPlayClick(boolean isPlaying);
    }
}
