package com.ZalviNia.Gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows a drag: the focus point (the mean of the pointers down) between one move event and the
 * next. onMoveBegin comes with the first finger down, onMove with each move (getFocusDelta is the
 * travel since the last move the listener accepted), onMoveEnd when the last finger lifts or the
 * gesture is cancelled.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener mListener;
    private boolean mGestureInProgress;
    private PointF mPrevFocus;
    private PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFocusDelta = new PointF();
                mPrevFocus = focus(event, -1);
                mGestureInProgress = mListener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // another finger moves the focus without travel
                mPrevFocus = focus(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mPrevFocus = focus(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mGestureInProgress || mPrevFocus == null) {
                    break;
                }
                PointF current = focus(event, -1);
                mFocusDelta = new PointF(current.x - mPrevFocus.x, current.y - mPrevFocus.y);
                if (mListener.onMove(this)) {
                    mPrevFocus = current;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureInProgress) {
                    mListener.onMoveEnd(this);
                }
                mGestureInProgress = false;
                mPrevFocus = null;
                break;
        }
        return true;
    }

    /** The mean of the pointers, leaving out the one at skipIndex (-1 for none). */
    private static PointF focus(MotionEvent event, int skipIndex) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        return count == 0 ? new PointF(event.getX(), event.getY()) : new PointF(x / count, y / count);
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
