/*
 * Wraps another OnAudioWidgetListener. Play, pause, stop, content tap, collapse and expand first
 * record a background-audio event through the optional CourseEventHelper, then forward to the
 * wrapped listener. Skip previous and skip next only forward.
 */
package com.pingan.module.course_detail.audiocourse.view;

import com.pingan.module.course_detail.support.CourseEventHelper;

/**
 * Passes each action on to the wrapped listener after recording the matching background-audio
 * event, when an event helper is set.
 */
public class OnAudioWidgetListenerProxy extends OnAudioWidgetListener {
    /**
     * Called without a null check by every action, so it has to be non-null.
     */
    private final OnAudioWidgetListener mListener;
    /**
     * Optional and can be set later; while it is null, actions are only forwarded.
     */
    private CourseEventHelper mEventHelper;

    public OnAudioWidgetListenerProxy(OnAudioWidgetListener listener) {
        mListener = listener;
    }

    public void setEventHelper(CourseEventHelper eventHelper) {
        mEventHelper = eventHelper;
    }

    @Override
    public void onPlay() {
        if (mEventHelper != null) {
            mEventHelper.bgAudioPlay();
        }
        mListener.onPlay();
    }

    @Override
    public void onPause() {
        if (mEventHelper != null) {
            mEventHelper.bgAudioPause();
        }
        mListener.onPause();
    }

    @Override
    public void onStop() {
        if (mEventHelper != null) {
            mEventHelper.bgAudioClose();
        }
        mListener.onStop();
    }

    @Override
    public void onContentClick() {
        if (mEventHelper != null) {
            mEventHelper.bgAudioEnterDetail();
        }
        mListener.onContentClick();
    }

    @Override
    public void onSkipToPrevious() {
        // No event is recorded for skipping, in either direction.
        mListener.onSkipToPrevious();
    }

    @Override
    public void onSkipToNext() {
        mListener.onSkipToNext();
    }

    @Override
    public void onCollapse() {
        if (mEventHelper != null) {
            // Collapse records false and expand records true through the same switch event.
            mEventHelper.bgAudioSwitch(false);
        }
        mListener.onCollapse();
    }

    @Override
    public void onExpand() {
        if (mEventHelper != null) {
            mEventHelper.bgAudioSwitch(true);
        }
        mListener.onExpand();
    }
}
