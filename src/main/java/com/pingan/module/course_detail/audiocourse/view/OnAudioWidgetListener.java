package com.pingan.module.course_detail.audiocourse.view;

/**
 * User actions on an audio widget. Every action defaults to doing nothing, so a listener overrides
 * only those it handles.
 */
public abstract class OnAudioWidgetListener {

    public void onPlay() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onContentClick() {
    }

    public void onSkipToPrevious() {
    }

    public void onSkipToNext() {
    }

    /** The floating bar folded to its thumbnail. */
    public void onCollapse() {
    }

    /** The thumbnail opened to the full bar. */
    public void onExpand() {
    }
}
