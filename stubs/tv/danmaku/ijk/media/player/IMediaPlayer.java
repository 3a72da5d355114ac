/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (not served by any registry here):
 * the player handle and the listener types the player module names. The player SDK stand-in
 * (com.pingan.college.media.player) hands one of these to each listener.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void start();

    void stop();

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
