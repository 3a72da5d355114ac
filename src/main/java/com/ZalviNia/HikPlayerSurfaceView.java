/*
 * Turns touches on a video SurfaceView into a layout toggle. A plain tap with no drag and no
 * second finger switches the view between a portrait box under the top bar and a full-screen
 * landscape box, and sets the activity's requested orientation and full-screen flag to match.
 * Every touch is also passed to the scale and move detectors. opType records over one gesture
 * whether it became a drag or a pinch, so that its release is ignored.
 */
package com.ZalviNia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ZalviNia.Gesture.MoveGestureDetector;

/**
 * 操作说明： 给PlaySurfaceView设置手势动作
 */

@SuppressLint("NewApi")
public class HikPlayerSurfaceView extends SurfaceView {
    /**
     * Gesture kind for the current touch sequence: 0 while it may still be a tap, 1 after a
     * one-finger move past the threshold, and 2 once more than one pointer is seen. It is reset
     * only on ACTION_DOWN.
     */
    public int opType = 0; //未知操作
    private int SCREENWIDTH;
    private int SCREENHEIGHT;
    private Context _context;
    /**
     * Both detectors are public and are called on every touch without a null check, so they must
     * be assigned before the view receives touches.
     */
    public ScaleGestureDetector mScaleDetector;
    public MoveGestureDetector mMoveDetector;
    private double startRawX;
    private double startRawY;

    /**
     * The context must be a ZalviNiaWebAppActivity, because a tap casts it to change orientation and
     * window flags.
     */
    public HikPlayerSurfaceView(Context context) {
        super(context);
        // Screen size is read once here, so both layouts built on release use the dimensions from
        // construction time.
        SCREENWIDTH = DisplayUtil.getScreenWidth(context);
        SCREENHEIGHT = DisplayUtil.getScreenHeight(context);
        _context = context;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.getWidth() <= 10) {
            return true; //宽度过小时不处理触摸，直接返回
        }
        if (ev.getPointerCount() > 1) {
            opType = 2;
        }

        this.mScaleDetector.onTouchEvent(ev);
        this.mMoveDetector.onTouchEvent(ev);


        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startRawX = ev.getRawX();
            startRawY = ev.getRawY();
            opType = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            if (opType != 0) {
                return true;  //不触发任何事件
            }
            // A top of 0 means the view is in the landscape layout below, which has a top margin
            // of 0, so the tap goes back to portrait. For a 1080-pixel-wide screen the box is 1080
            // by 810 pixels and sits 45dp down.
            if (this.getTop() == 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SCREENWIDTH, SCREENWIDTH * 3 / 4);
                layoutParams.gravity = Gravity.NO_GRAVITY | Gravity.LEFT | Gravity.TOP; // 基于屏幕的左上侧，横竖屏都是全揉置顶
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = DisplayUtil.dip2px(_context, 45);
                this.setLayoutParams(layoutParams);
                ((ZalviNiaWebAppActivity) _context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                ((ZalviNiaWebAppActivity) _context).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SCREENHEIGHT, SCREENWIDTH);
                layoutParams.gravity = Gravity.NO_GRAVITY | Gravity.LEFT | Gravity.TOP; // 基于屏幕的左上侧，横竖屏都是全揉置顶
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                this.setLayoutParams(layoutParams);
                ((ZalviNiaWebAppActivity) _context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ((ZalviNiaWebAppActivity) _context).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (ev.getPointerCount() > 1) {
                opType = 2;//多手指同时按，只处理画布放大和缩小
            } else {
                if (opType == 0) {
                    double distance = (ev.getRawX() - startRawX) * (ev.getRawX() - startRawX)
                            + (ev.getRawY() - startRawY) * (ev.getRawY() - startRawY);
                    // The squared distance is compared, so the threshold is 2 pixels: a move of
                    // (1,1) gives 2 and stays a tap, while a move of (2,1) gives 5 and becomes a
                    // drag.
                    if (distance > 4) {

                        opType = 1;
                    }
                }

            }
        }
        return true;
    }
}
