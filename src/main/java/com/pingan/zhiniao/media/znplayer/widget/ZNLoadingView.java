/*
 * Loading overlay that inflates its layout into itself. It offers setters for a title, the
 * progress bar's visibility, and the logo image's visibility and drawable. Being clickable, it
 * stops touches from reaching views beneath it. When ZhiNiaoCourseManager reports SDK mode the
 * logo starts hidden, and setLogoImageVisible can show it again later.
 */
package com.pingan.zhiniao.media.znplayer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;

/**
 * 视频播放加载界面
 */
public class ZNLoadingView extends FrameLayout {

    private View mMainView;

    private LinearLayout mLlProgressLayout;

    private ProgressBar mPbProgressbar;

    private TextView mTvTitle;

    private ImageView mLogoImage;

    public ZNLoadingView(Context context) {
        super(context);
        init();
    }

    public ZNLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZNLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Inflated with no parent, so the layout root's own layout parameters are dropped and
        // addView applies FrameLayout defaults.
        mMainView = LayoutInflater.from(getContext()).inflate(R.layout.znmedia_view_loading, null);
        mLlProgressLayout = (LinearLayout) mMainView.findViewById(R.id.ll_progress_layout);
        mPbProgressbar = (ProgressBar) mMainView.findViewById(R.id.pb_progress);
        mTvTitle = (TextView) mMainView.findViewById(R.id.tv_title);
        mLogoImage = (ImageView) mMainView.findViewById(R.id.startimage);
        this.addView(mMainView);
        setClickable(true);
        // Runs after mLogoImage is found, since setLogoImageVisible needs it. The check happens
        // once, at construction.
        if (ZhiNiaoCourseManager.getInsatance().isSdk()) {
            setLogoImageVisible(false);
        }
    }


    public void setText(String text) {


        mTvTitle.setText(text);
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            mPbProgressbar.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden bar gives up its space in the layout.
            mPbProgressbar.setVisibility(View.GONE);
        }
    }

    public void setLogoImageVisible(boolean visible) {
        if (visible) {
            mLogoImage.setVisibility(View.VISIBLE);
        } else {
            // GONE here as well, so a hidden logo takes no room and the remaining content can
            // shift into its space.
            mLogoImage.setVisibility(View.GONE);
        }
    }

    public void setLogoImage(Drawable drawable) {
        // 只在drawable非空时替换logo图
        if (drawable != null) {
            mLogoImage.setImageDrawable(drawable);
        }
    }

}
