/*
 * Stand-in for the player SDK's com.pingan.college.media.player.widget.ZNVideoView: a view that
 * plays video through android.media.MediaPlayer (see MediaCore) onto a TextureView, reports
 * texture updates to its render callback and hands out the current frame.
 */
package com.pingan.college.media.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public class ZNVideoView extends FrameLayout implements MediaCorePlayer, IRenderView.ISurfaceHolder {
    private final MediaCore mCore;
    private final TextureView mTextureView;
    private IRenderView.IRenderCallback mRenderCallback;

    public ZNVideoView(Context context) {
        super(context);
        mCore = new MediaCore(context.getApplicationContext());
        mTextureView = new TextureView(context);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mCore.setSurface(new Surface(texture));
                if (mRenderCallback != null) mRenderCallback.onSurfaceCreated(ZNVideoView.this, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if (mRenderCallback != null) mRenderCallback.onSurfaceChanged(ZNVideoView.this, 0, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                mCore.setSurface(null);
                if (mRenderCallback != null) mRenderCallback.onSurfaceDestroyed(ZNVideoView.this);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                if (mRenderCallback != null) mRenderCallback.onSurfaceTextureUpdated(ZNVideoView.this);
            }
        });
    }

    /** A texture only draws on a hardware canvas; a software one (a screenshot) keeps the background. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mTextureView && !canvas.isHardwareAccelerated()) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    public void setRenderCallback(IRenderView.IRenderCallback callback) {
        mRenderCallback = callback;
    }

    /** 1 surface, 2 texture; this stand-in always draws on a texture. */
    public void setRender(int render) {
    }

    /** 0 auto, 1 Android MediaPlayer, 2 ijk; this stand-in always plays through MediaPlayer. */
    public void setPlayer(int player) {
    }

    /** The frame on screen, or null while nothing has been drawn. */
    public Bitmap getCurFrame() {
        return mTextureView.isAvailable() ? mTextureView.getBitmap() : null;
    }

    @Override public MediaCore core() { return mCore; }
}
