/*
 * Floating audio mini-player shown in a system overlay window, driven through the IAudioWidget
 * calls. prepare() fills in the title, subtitle, time and album art and resets to paused; play(),
 * pause() and setProgress() then update the FloatPlayerButton, the time text and an animated
 * thumbnail. Taps on the card, play button, close area, collapse button and thumbnail go to the
 * OnAudioWidgetListener. The view can collapse into a 48 dp thumbnail and expand back, resizing
 * its window during the slide animations. showFloatPlayer() and hideFloatPlayer() add it to and
 * remove it from the WindowManager, tracked by isAttached.
 */
package com.pingan.module.course_detail.audiocourse.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.CourseRecord;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FloatPlayerView extends ConstraintLayout implements IAudioWidget {
    /**
     * Vertical offsets in dp from the bottom edge, converted with dp2Px: 7 for the bottom
     * position, 48 otherwise.
     */
    private static final int BOTTOM_MARGIN_Y = 7;
    private static final int TAB_MARGIN_Y = 48;

    private ImageView mThumbnail;
    private RelativeLayout mThumbnailLayout;
    private CardView mLayout;
    private FloatPlayerButton mFloatPlayerButton;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mTimeText;
    private ImageView mAlbumArt;
    private RelativeLayout mCloseLayout;

    private Animation mCollapseAnim;
    private Animation mExpandAnim;

    /**
     * Receives user actions; each handler checks it for null, so with no listener set only the
     * local collapse, expand and close-record steps still run.
     */
    private OnAudioWidgetListener mListener;

    /**
     * Obtained at the end of initialize(); the animation listeners use it and cast
     * getLayoutParams() to window params, so they rely on the view having been added through
     * showFloatPlayer().
     */
    private WindowManager mWindowManager;
    private View mCollapseButton;

    /**
     * Track length from the last prepare() call, in milliseconds like the setProgress() values;
     * zero makes setProgress() report no progress.
     */
    private long mDuration;

    /**
     * isPlaying picks onPlay or onPause on a button tap and decides whether the thumbnail
     * animates; isCollapsed decides whether prepare() and play() show the card or the thumbnail.
     */
    private boolean isPlaying;
    private boolean isAttached = false;
    private boolean isCollapsed = false;

    public FloatPlayerView(Context context) {
        this(context, null);
    }

    public FloatPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.fragment_float_player, this);

        mLayout = container.findViewById(R.id.layout);
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContentClick();
                }
            }
        });
        // Alpha 240 of 255 leaves the card background slightly see-through.
        mLayout.getBackground().setAlpha(240);

        mFloatPlayerButton = container.findViewById(R.id.play_or_pause_button);
        mFloatPlayerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not change its own state; it only asks the listener, and the
                // icon flips when the player then calls play() or pause().
                if (!isPlaying) {
                    if (mListener != null) {
                        mListener.onPlay();
                    }
                } else {
                    if (mListener != null) {
                        mListener.onPause();
                    }
                }
            }
        });
        mTitle = container.findViewById(R.id.title_text);
        mSubTitle = container.findViewById(R.id.sub_title_text);
        mTimeText = container.findViewById(R.id.time_text);

        mAlbumArt = container.findViewById(R.id.image);
        mCloseLayout = container.findViewById(R.id.close_layout);
        mCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStop();
                }

                // Runs whether or not a listener is set.
                new CourseRecord().hideFirstAudioRecord();
            }
        });
        mCollapseButton = container.findViewById(R.id.hide_button);
        mCollapseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCollapse();
                }
                // The view collapses locally after the listener is told, even when no listener is
                // set.
                collapse();
            }
        });
        mThumbnail = container.findViewById(R.id.thumbnail);
        mThumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onExpand();
                }

                expand();
            }
        });
        mThumbnailLayout = container.findViewById(R.id.thumbnail_layout);

        mCollapseAnim = AnimationUtils.loadAnimation(context, R.anim.float_player_slide_out_left);
        mCollapseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Keeps the window at full width while the card slides out, and shows the
                // thumbnail at once.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                mWindowManager.updateViewLayout(FloatPlayerView.this, params);

                mThumbnailLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the card has slid out it is hidden and the window shrinks to 48 dp, the
                // thumbnail width; the thumbnail gif starts only if audio is playing.
                mLayout.setVisibility(INVISIBLE);

                if (isPlaying) {
                    startPlayThumbGif();
                }

                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                params.width = dp2Px(48);
                mWindowManager.updateViewLayout(FloatPlayerView.this, params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mExpandAnim = AnimationUtils.loadAnimation(context, R.anim.float_player_slide_in_right);
        mExpandAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Expanding undoes the collapse at the start: the card is shown, the gif stopped,
                // the thumbnail hidden and the window widened before the slide-in runs, so nothing
                // is needed on end.
                mLayout.setVisibility(VISIBLE);
                stopPlayThumbGif();

                mThumbnailLayout.setVisibility(INVISIBLE);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                mWindowManager.updateViewLayout(FloatPlayerView.this, params);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private void collapse() {
        // The flag flips at once, while the visibility changes come later from the animation
        // listeners.
        this.isCollapsed = true;
        mLayout.startAnimation(mCollapseAnim);
    }

    private void expand() {
        mLayout.startAnimation(mExpandAnim);

        this.isCollapsed = false;
    }

    @Override
    public void prepare(String albumId, String url, String title, String subtitle, long duration, boolean isPlaying) {
        // An empty or null url skips the load and leaves whatever mAlbumArt already shows;
        // otherwise Glide shows the default image while loading or on failure and crops the art to
        // a circle.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.float_player_default_image)
                    .error(R.drawable.float_player_default_image)
                    .transform(new CropCircleTransformation(getContext()))
                    .into(mAlbumArt);
        }

        mDuration = duration;
        mTitle.setText(title);
        mSubTitle.setText(subtitle);
        // Time text and button reset to 00:00 and paused; the widget shows playing only after
        // play() is called.
        mTimeText.setText(formatTime(0));
        this.isPlaying = false;
        mFloatPlayerButton.stop();

        // Visibility is set directly, without animation, to match the current collapsed state.
        if (isCollapsed) {
            mLayout.setVisibility(INVISIBLE);
            mThumbnailLayout.setVisibility(VISIBLE);
        } else {
            mThumbnailLayout.setVisibility(INVISIBLE);
            mLayout.setVisibility(VISIBLE);
        }
        stopPlayThumbGif();
    }

    @Override
    public void play() {
        isPlaying = true;
        mFloatPlayerButton.start();

        // The thumbnail animates only while collapsed; when expanded, the button icon alone shows
        // the state.
        if (isCollapsed) {
            startPlayThumbGif();
        }
    }

    @Override
    public void pause() {
        isPlaying = false;
        mFloatPlayerButton.stop();

        stopPlayThumbGif();
    }

    @Override
    public void stop() {
        // Stop behaves exactly like pause: the view stays attached and keeps its title and time.
        pause();
    }

    @Override
    @Deprecated
    public void skipToPrevious() {

    }

    @Override
    @Deprecated
    public void skipToNext() {

    }

    @Override
    public void setProgress(long progress) {
        mTimeText.setText(formatTime(progress));
        double percent;

        // Example: progress 30000 with mDuration 120000 sends 0.25 to the ring and shows 00:30. A
        // zero duration sends 0 instead of a NaN or infinite fraction.
        if (mDuration == 0) {
            percent = 0d;
        } else {
            percent = (double) progress / (double) mDuration;
        }
        mFloatPlayerButton.setProgress((float) percent);
    }

    @Override
    public void setListener(OnAudioWidgetListener listener) {
        mListener = listener;
    }

    private String formatTime(long progress) {
        // Input is in milliseconds, truncated to whole seconds. Example: 125000 becomes 125 s, so
        // minute 2 and second 5, formatted as 02:05. Values under 60 s keep minute 0, and minutes
        // above 99 print all their digits.
        progress /= 1000;

        long minute = 0;
        long second = progress;

        if (progress >= 60) {
            minute = progress / 60;
            second = progress % 60;
        }

        return String.format("%s:%s", minute >= 10 ? minute : "0" + minute,
                second >= 10 ? second : "0" + second);
    }

    public int dp2Px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 2.75 is
        // 19.25, plus 0.5 gives 19.75, which truncates to 19.
        return (int) (dp * scale + 0.5f);
    }

    private void startPlayThumbGif() {
        // If the thumbnail already holds an animated drawable, it is started only when not
        // running; otherwise the gif resource is loaded into the thumbnail instead.
        Drawable d = mThumbnail.getDrawable();
        if (d instanceof Animatable) {
            Animatable a = (Animatable) d;
            if (!a.isRunning()) {
                a.start();
            }
        } else {
            Glide.with(getContext())
                    .load(R.drawable.float_player_thumb_black)
                    .asGif()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mThumbnail);
        }
    }

    private void stopPlayThumbGif() {
        // Only a running animated drawable is stopped; a still image or an empty thumbnail is left
        // as it is.
        Drawable d = mThumbnail.getDrawable();
        if (d instanceof Animatable) {
            Animatable a = (Animatable) d;
            if (a.isRunning()) {
                a.stop();
            }
        }
    }

    @Override
    public void release() {
        // nothing to do here
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void showFloatPlayer(boolean atBottom) {
        // Below Android M, or without overlay permission, the call returns silently and isAttached
        // stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(getContext())) {
            return;
        }
        if (isAttached) {
            // When already attached, only the vertical offset changes, and size, type and flags
            // stay as they are.
            WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) getLayoutParams();
            windowParams.y = atBottom ? dp2Px(BOTTOM_MARGIN_Y) : dp2Px(TAB_MARGIN_Y);
            mWindowManager.updateViewLayout(this, windowParams);
        } else {
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            // The window type depends on the SDK: TYPE_APPLICATION_OVERLAY from Android O on, and
            // TYPE_TOAST on the older versions that reach this point.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.gravity = Gravity.BOTTOM | GravityCompat.END;
            // Not focusable, so keys stay with the app beneath and touches outside the window pass
            // to what is behind it; watch-outside also asks for an outside-touch event.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

            windowParams.y = atBottom ? dp2Px(BOTTOM_MARGIN_Y) : dp2Px(TAB_MARGIN_Y);
            // Width follows the current mode: full width if the card is showing, otherwise the 48
            // dp thumbnail strip.
            windowParams.width = mLayout.getVisibility() == View.VISIBLE ? WindowManager.LayoutParams.MATCH_PARENT : dp2Px(48);
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            mWindowManager.addView(this, windowParams);
            // Set only after addView returns, so if adding throws, the flag stays false and a
            // later call tries again.
            isAttached = true;
        }
    }

    public void hideFloatPlayer() {
        // Guarded by isAttached, so a second hide, or a hide before any show, does nothing.
        if (isAttached) {
            mWindowManager.removeView(this);
            isAttached = false;
        }
    }
}
