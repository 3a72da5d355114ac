/*
 * Media view whose control layer is a WhiteVideoMediaControllView. The controller is also kept in
 * its own typed field, so the operation listener and the fast-forward flag reach it without casts.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaPlayer;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteVideoMediaControllView;

public class ZNSimpleMediaView extends ZNMediaView {

    private WhiteVideoMediaControllView mWhiteVideoMediaControllView;

    @Override
    public void setOnMediaOperationListener(OnMediaControllOperationListener listener) {
        // The listener is always stored in the base field, but it is forwarded only if the
        // controller already exists.
        mOnMediaControllOperationListener = listener;
        if(mWhiteVideoMediaControllView != null)
            mWhiteVideoMediaControllView.setOnMediaOperationListener(mOnMediaControllOperationListener);
    }

    @Override
    protected void initMediaControll() {
        mWhiteVideoMediaControllView = new WhiteVideoMediaControllView(getContext());
        addMaxView(mWhiteVideoMediaControllView);
        mMediaControll = mWhiteVideoMediaControllView;
    }

    public ZNSimpleMediaView(Context context) {
        super(context);
    }

    public ZNSimpleMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZNSimpleMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCanFF(boolean isCan) {
        if(mMediaPlayer != null)
            mMediaPlayer.setCanFF(isCan);
        // The controller is used without a null check, so this expects initMediaControll to have
        // run.
        mWhiteVideoMediaControllView.setCanFF(isCan);
    }

}
