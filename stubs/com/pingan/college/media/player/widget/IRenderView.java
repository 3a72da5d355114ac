/*
 * Stand-in for the player SDK's com.pingan.college.media.player.widget.IRenderView: the render
 * surface holder and the callback a ZNVideoView reports its surface through.
 */
package com.pingan.college.media.player.widget;

import android.support.annotation.NonNull;

public interface IRenderView {
    /** The surface a render view hands out. */
    interface ISurfaceHolder {
    }

    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);

        void onSurfaceTextureUpdated(@NonNull ISurfaceHolder holder);
    }
}
