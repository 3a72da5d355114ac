/*
 * A vertical LinearLayout that the user can drag within its parent. On touch down it records the
 * finger position; on each move it shifts its right and bottom margins by how far the finger
 * moved, clamped so it stays inside the parent. It assumes FrameLayout.LayoutParams with
 * bottom-right gravity, as SuperviseHelper sets them.
 */
package com.pingan.module.course_detail.supervise;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SuperviseView extends LinearLayout {

    private int mWidth;
    private int mHeight;
    private int lastX;
    private int lastY;
    private int mScaledTouchSlop;

    public SuperviseView(Context context) {
        this(context, null);
    }

    public SuperviseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperviseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mScaledTouchSlop = configuration.getScaledTouchSlop();


        setClickable(true);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            // These coordinates are relative to this view, not the screen.
            lastX = (int) event.getX();
            lastY = (int) event.getY();
        }else if(action == MotionEvent.ACTION_MOVE){
            int x = (int) event.getX();
            int y = (int) event.getY();
            // drag by moving the right/bottom margins, kept inside the parent
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // The view follows the finger, so the finger's offset from the down point is roughly
            // the movement since the last layout; lastX and lastY are set only on down.
            int dx = x - lastX;
            int dy = y - lastY;
            // Margins are measured from the right and bottom edges, so moving right lowers
            // rightMargin: a margin of 8 with dx = 10 gives -2, clamped to 0.
            int right = layoutParams.rightMargin - dx;
            int bottom = layoutParams.bottomMargin - dy;
            ViewGroup viewGroup = (ViewGroup) getParent();
            if(right < 0){
                right = 0;
            }else if(right > (viewGroup.getWidth() - getWidth())){
                right = viewGroup.getWidth() - getWidth();
            }
            if(bottom < 0){
                bottom = 0;
            }else if(bottom > (viewGroup.getHeight() - getHeight())){
                bottom = viewGroup.getHeight() - getHeight();
            }
            layoutParams.rightMargin = right;
            layoutParams.bottomMargin = bottom;
            setLayoutParams(layoutParams);
        }
        // Returns true for every action, including up, so the view consumes the whole gesture and
        // touches do not reach views behind it.
        return true;
    }
}
