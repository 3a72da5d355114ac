/*
 * Lets the user drag a view with a finger while keeping it inside its parent's bounds. The
 * constructor registers the helper as the view's touch listener. onTouch stores the raw screen
 * point on down; on each move it takes the offset from the last point and shifts the view with
 * layout only if the whole view would stay in the parent.
 */
package com.pingan.module.course_detail.openplatform.iweb.helper;

import android.view.MotionEvent;
import android.view.View;

public class WebFaceDetectorDragHelper implements View.OnTouchListener {
    private int preX;
    private int preY;
    private View view;
    private View parent;

    public WebFaceDetectorDragHelper(View view, View parent) {
        this.view = view;
        this.parent = parent;
        init();
    }

    private void init() {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates are used because the view itself moves, so view-relative
                // coordinates would shift under the finger.
                preX = (int) event.getRawX();
                preY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int mx = (int) (event.getRawX() - preX);
                int my = (int) (event.getRawY() - preY);
                if (isPositionValid(mx, my)) {
                    movePosition(mx, my);
                }
                // Updated even when a step was rejected, so a blocked offset is dropped rather
                // than added to the next move.
                preX = (int) event.getRawX();
                preY = (int) event.getRawY();
                break;
            default:
                break;
        }
        // Consuming every event keeps the move events coming after the down.
        return true;
    }

    private boolean isPositionValid(int mx, int my) {
        // Example: parent 1000 high, view 200 high at top 750, offset +100 gives 850, above 800,
        // so the move is refused.
        return view.getTop() + my >= 0 && view.getTop() + my <= parent.getHeight() - view.getHeight()
                && view.getLeft() + mx >= 0 && view.getLeft() + mx <= parent.getWidth() - view.getWidth();
    }

    private void movePosition(int x, int y) {
        int left = view.getLeft() + x;
        int top = view.getTop() + y;
        int right = view.getRight() + x;
        int bottom = view.getBottom() + y;
        view.layout(left, top, right, bottom);
    }

}
