/*
 * Stand-in for the player SDK's com.pingan.college.media.player.widget.ZNAudioPlayer: a core
 * without a view that plays audio through android.media.MediaPlayer (see MediaCore).
 */
package com.pingan.college.media.player.widget;

import android.content.Context;

public class ZNAudioPlayer implements MediaCorePlayer {
    private final MediaCore mCore;

    public ZNAudioPlayer(Context context) {
        mCore = new MediaCore(context.getApplicationContext());
    }

    @Override public MediaCore core() { return mCore; }
}
