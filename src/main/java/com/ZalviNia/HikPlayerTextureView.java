/*
 * Handles the same tap-to-toggle gesture as the SurfaceView player, on a TextureView. Touches are
 * ignored entirely while the activity is in playback. Each layout change is also applied to the
 * activity's masker view so it keeps the same box as the video. opType tracks whether the current
 * gesture stayed a tap or became a one-finger drag or a multi-finger pinch, and only a plain tap
 * changes the orientation and the full-screen flag.
 */
package com.ZalviNia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ZalviNia.Gesture.MoveGestureDetector;

@SuppressLint("NewApi")
public class HikPlayerTextureView extends TextureView {
    public int opType = 0; //未知操作
    public ScaleGestureDetector mScaleDetector;
    public MoveGestureDetector mMoveDetector;
    private int SCREENWIDTH;
    private int SCREENHEIGHT;
    private Context _context;
    private double startRawX;
    private double startRawY;

    public HikPlayerTextureView(Context context) {
        super(context);
        SCREENWIDTH = DisplayUtil.getScreenWidth(context);
        SCREENHEIGHT = DisplayUtil.getScreenHeight(context);
        _context = context;

        this.setAlpha(1.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In playback mode the event is consumed before it reaches the zoom and move detectors, so
        // no gesture of any kind is handled.
        if (((ZalviNiaWebAppActivity) _context).IsPlayBack) {
            return true;
        }
        if (this.getWidth() <= 10) {
            return true; //宽度过小时不处理触摸，直接返回
        }
        // Any event with more than one pointer marks the gesture as a pinch, including
        // pointer-down events that the action checks below do not match, so the final release will
        // not toggle the layout.
        if (ev.getPointerCount() > 1) {
            opType = 2;
        }
        this.mScaleDetector.onTouchEvent(ev);
        this.mMoveDetector.onTouchEvent(ev);


        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startRawX = ev.getRawX();
            startRawY = ev.getRawY();

            // Each new gesture starts as a possible tap. The start is kept in raw screen
            // coordinates, so the drag test is not affected by the view's own position.
            opType = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            if (opType != 0) {
                return true;  //不触发任何事件
            }
            if (this.getTop() == 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SCREENWIDTH, SCREENWIDTH * 3 / 4);
                layoutParams.gravity = Gravity.NO_GRAVITY | Gravity.LEFT | Gravity.TOP; // 基于屏幕的左上侧，横竖屏都是全揉置顶
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = DisplayUtil.dip2px(_context, 45);
                this.setLayoutParams(layoutParams);
                // The same params object is handed to the masker, so both views get an identical
                // size and position.
                ZalviNiaWebAppActivity.getInstance().masker.setLayoutParams(layoutParams);
                ((ZalviNiaWebAppActivity) _context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                ((ZalviNiaWebAppActivity) _context).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {

                // For landscape the screen height and width are swapped: a 1080×2340 portrait
                // screen gives a 2340×1080 box at the top-left with no margins.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SCREENHEIGHT, SCREENWIDTH);
                layoutParams.gravity = Gravity.NO_GRAVITY | Gravity.LEFT | Gravity.TOP; // 基于屏幕的左上侧，横竖屏都是全揉置顶
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                this.setLayoutParams(layoutParams);
                ZalviNiaWebAppActivity.getInstance().masker.setLayoutParams(layoutParams);
                ((ZalviNiaWebAppActivity) _context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ((ZalviNiaWebAppActivity) _context).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (ev.getPointerCount() > 1) {
                //多手指同时按，只处理画布放大和缩小
                opType = 2;
            } else {
                if (opType == 0) {
                    // A squared raw distance above 4, meaning more than 2 pixels, turns a possible
                    // tap into a drag. Once opType is 1 or 2 it stays that way until the next
                    // ACTION_DOWN.
                    if (((ev.getRawX() - startRawX) * (ev.getRawX() - startRawX)
                            + (ev.getRawY() - startRawY) * (ev.getRawY() - startRawY)) > 4) {
                        opType = 1;
                    }
                }

            }
        }
        return true;

    }
}
