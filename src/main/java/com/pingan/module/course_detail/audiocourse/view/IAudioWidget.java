package com.pingan.module.course_detail.audiocourse.view;

/**
 * A place that shows the playing audio (the floating bar, the notification) and reports the
 * user's actions to an OnAudioWidgetListener.
 */
public interface IAudioWidget {

    void prepare(String id, String icon, String name, String detail, long duration, boolean isListItemAudioType);

    void play();

    void pause();

    void stop();

    void skipToPrevious();

    void skipToNext();

    void setProgress(long position);

    void release();

    void setListener(OnAudioWidgetListener listener);
}
