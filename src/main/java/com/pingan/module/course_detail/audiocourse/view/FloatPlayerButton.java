/*
 * Circular play/pause control that inflates a progress ring and an icon image into this
 * RelativeLayout. start() and stop() swap the icon between the stop and start drawables, and
 * setProgress() animates the ring to a new value over 100 ms. All three first cancel any running
 * ring animation because they share the single mProgressBarAnimator field, and stop() also resets
 * the ring and its marker to zero.
 */
package com.pingan.module.course_detail.audiocourse.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pingan.module.course_detail.R;

public class FloatPlayerButton extends RelativeLayout {
    private HoloCircularProgressBar mProgressBar;
    private ImageView mImageView;
    /**
     * Holds the most recent ring animation so that the next start, stop or setProgress call can
     * cancel it before it keeps writing progress.
     */
    private ObjectAnimator mProgressBarAnimator;

    public FloatPlayerButton(Context context) {
        this(context, null);
    }

    public FloatPlayerButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly, so the two
        // lookups below search this view's own hierarchy.
        View converView = LayoutInflater.from(getContext()).inflate(R.layout.view_float_player_button, this);
        mProgressBar = converView.findViewById(R.id.circular_progressbar);
        mImageView = converView.findViewById(R.id.image);
    }

    public void start() {
        if (mProgressBarAnimator != null) {
            mProgressBarAnimator.cancel();
        }

        mImageView.setBackgroundResource(R.drawable.ic_float_player_button_stop);
    }

    /**
     * The value goes to the ring unchanged; FloatPlayerView passes the played fraction, such as
     * 0.25 for a quarter of the track.
     */
    public void setProgress(float progress) {
        if (mProgressBarAnimator != null) {
            mProgressBarAnimator.cancel();
        }

        animate(mProgressBar, null, progress, 100);
    }

    public void stop() {
        if (mProgressBarAnimator != null) {
            mProgressBarAnimator.cancel();
        }

        mImageView.setBackgroundResource(R.drawable.ic_float_player_button_start);
        mProgressBar.setProgress(0);
        mProgressBar.setMarkerProgress(0);
    }

    /**
     * Animates the progress bar to the given progress and moves the marker there.
     */
    private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener,
                         final float progress, final int duration) {
        // A new animator is built on each call and targets the ring's "progress" property by name,
        // so the ring must offer a matching float setter.
        mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        mProgressBarAnimator.setDuration(duration);

        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {

                // Writes the target once more when the animation finishes, so the ring ends on the
                // exact requested value.
                progressBar.setProgress(progress);

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
            }

        });
        if (listener != null) {
            mProgressBarAnimator.addListener(listener);
        }
        mProgressBarAnimator.reverse();
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                progressBar.setProgress((Float) animation.getAnimatedValue());

            }
        });
        // The marker jumps straight to the target while the ring itself animates there.
        progressBar.setMarkerProgress(progress);
        mProgressBarAnimator.start();
    }
}
