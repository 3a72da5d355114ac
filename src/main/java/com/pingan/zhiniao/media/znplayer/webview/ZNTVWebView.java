/*
 * A TV variant of ZNWebView that names ZNTVVideoActivity as its video screen, shows a dialog on a
 * learning error and turns D-pad keys into synthetic swipes. keyDown maps each arrow key to
 * fakeMoveH or fakeMoveV, which feed a four-event touch gesture straight into onTouchEvent. init
 * registers the error listener on the inherited mOnCourseLearnListener, and the listener uses
 * myHandler to show the dialog on the handler's thread.
 */
package com.pingan.zhiniao.media.znplayer.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pingan.zhiniao.media.znplayer.activity.ZNTVVideoActivity;
import com.pingan.zhiniao.media.znplayer.listener.OnLearningErrorListener;
import com.pingan.zhiniao.media.znplayer.widget.dialog.BlackDialog;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class ZNTVWebView extends ZNWebView {

  public ZNTVWebView(Context context) {
    super(context);
  }

  public ZNTVWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ZNTVWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  // Built with no Looper argument, so it posts to the looper of the thread that constructs this
  // view. As a static nested class it holds no reference to the view.
  private MyHandler myHandler = new MyHandler();

  @Override
  public Class getVideoActivityClass() {
    return ZNTVVideoActivity.class;
  }

  @Override
  protected void init() {
    // Runs the base setup first. The listener is attached only if the base setup has already set
    // mOnCourseLearnListener.
    super.init();
    if (mOnCourseLearnListener != null) {
      mOnCourseLearnListener.setOnLearningErrorListener(new OnLearningErrorListener() {
        @Override
        public void onLearningError(int errcode) {
          // The dialog appears only for error code 0 while mNeedLearn is set; every other code is
          // ignored.
          if (errcode == 0 && mNeedLearn) {
            myHandler.post(new Runnable() {

              @Override
              public void run() {
                BlackDialog dialog = new BlackDialog(getContext());
                dialog.setOnBlackDialogListener(new BlackDialog.OnBlackDialogListener() {

                  @Override
                  public void sure() {
                  }

                  @Override
                  public void cancel() {
                    // Cancel closes the screen only when the context is an Activity, and sure does
                    // nothing.
                    if (getContext() instanceof Activity) {
                      ((Activity) getContext()).finish();
                    }
                  }
                });
                dialog.show();
              }
            });
          }

        }
      });
    }
  }

  // Returns true for the four arrow keys so they count as handled; every other key returns false.
  public boolean keyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
      fakeMoveH(true);
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
      fakeMoveH(false);
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
      fakeMoveV(false);
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
      fakeMoveV(true);
      return true;
    }
    return false;
  }

  private void fakeMoveH(boolean left) {
    // The gesture walks four quarter-width points. For a width of 800, qw is 200: left gives x
    // 0,200,400,600 and right gives 600,400,200,0. A width under 4 makes qw 0, so every point is 0
    // and nothing moves.
    int qw = getWidth() / 4;
    final int[] xlist1 = new int[]{0, qw * 1, qw * 2, qw * 3,};
    final int[] xlist2 = new int[]{qw * 3, qw * 2, qw * 1, 0,};
    int[] xlist = xlist2;
    if (left) {
      xlist = xlist1;
    }

    // DOWN and both MOVE events share one timestamp; only UP reads a fresh time.
    long downTime = SystemClock.uptimeMillis();
    long eventTime = downTime;
    int y = 0;
    int metaState = 0;
    MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN,
        xlist[0], y, metaState);
    MotionEvent motionEvent2 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE,
        xlist[1], y, metaState);
    MotionEvent motionEvent3 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE,
        xlist[2], y, metaState);
    MotionEvent motionEvent4 = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
        MotionEvent.ACTION_UP, xlist[3], y, metaState);

    // The events go straight to onTouchEvent, not through dispatchTouchEvent, and arrive in DOWN,
    // MOVE, MOVE, UP order.
    onTouchEvent(motionEvent);
    onTouchEvent(motionEvent2);
    onTouchEvent(motionEvent3);
    onTouchEvent(motionEvent4);
  }

  private void fakeMoveV(boolean up) {
    // The same pattern on the y axis at x 0. For a height of 400, qh is 100: up gives y
    // 0,100,200,300 and down gives 300,200,100,0.
    int qh = getHeight() / 4;
    final int[] ylist1 = new int[]{0, qh * 1, qh * 2, qh * 3,};
    final int[] ylist2 = new int[]{qh * 3, qh * 2, qh * 1, 0,};
    int[] ylist = ylist2;
    if (up) {
      ylist = ylist1;
    }

    long downTime = SystemClock.uptimeMillis();
    long eventTime = downTime;
    int x = 0;
    int metaState = 0;
    MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x,
        ylist[0], metaState);
    MotionEvent motionEvent2 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x,
        ylist[1], metaState);
    MotionEvent motionEvent3 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x,
        ylist[2], metaState);
    MotionEvent motionEvent4 = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
        MotionEvent.ACTION_UP, x, ylist[3], metaState);

    onTouchEvent(motionEvent);
    onTouchEvent(motionEvent2);
    onTouchEvent(motionEvent3);
    onTouchEvent(motionEvent4);
  }

  // Never consumes key-up events.
  public boolean keyUp(int keyCode, KeyEvent event) {
    return false;
  }

  private static class MyHandler extends Handler {

  }
}
