/*
 * A speed picker dialog that builds one equal-width item per entry of the given speed array and
 * highlights the item equal to the current speed. Tapping an item stores that speed, notifies the
 * listener and closes the dialog; the cancel button only closes it. setSpeed may be called before
 * the dialog is created, and the highlight is applied once the views exist.
 */
package com.pingan.zhiniao.media.znplayer.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.R;

/**
 * 白色主题的倍速选择框，点选一个倍速后关闭并回调
 */
public class WhiteSpeedDialog extends Dialog implements View.OnClickListener {
    private final float[] mSpeeds;
    /**
     * Until setSpeed is called, the item exactly equal to 1.0 is highlighted, if one exists.
     */
    private float mSpeed = 1.0f;
    private onSpeedListener mOnSpeedListener;
    private LinearLayout mLlSpeed;

    public WhiteSpeedDialog(Context context, float[] speeds) {
        super(context, R.style.znmeida_speed_dialog);
        // The array is kept by reference and indexed by each item's tag, so it must not shrink
        // after the dialog is created.
        mSpeeds = speeds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.znmedia_dialog_white_speed);
        mLlSpeed = (LinearLayout) findViewById(R.id.ll_speed);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Each item's tag is its index in mSpeeds; weight 1 with zero width splits the row evenly,
        // for example four speeds get a quarter each.
        for (int i = 0; i < mSpeeds.length; i++) {
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.znmedia_item_white_speed, mLlSpeed, false);
            view.setText(mSpeeds[i] + "X");
            view.setTag(i);
            view.setOnClickListener(this);
            mLlSpeed.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Applies a speed that setSpeed stored before the views existed.
        showSpeed();
    }

    public void setOnSpeedListener(onSpeedListener listener) {
        mOnSpeedListener = listener;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        showSpeed();
    }

    private void showSpeed() {
        // Before onCreate there are no items, so only mSpeed is kept.
        if (mLlSpeed == null) {
            return;
        }
        for (int i = 0; i < mLlSpeed.getChildCount(); i++) {
            // Child i matches mSpeeds[i] because items were added in array order; the match is
            // exact float equality.
            mLlSpeed.getChildAt(i).setSelected(mSpeeds[i] == mSpeed);
        }
    }

    @Override
    public void onClick(View v) {
        // Only speed items carry an Integer tag, so the cancel button skips straight to dismiss.
        if (v.getTag() instanceof Integer) {
            float speed = mSpeeds[(Integer) v.getTag()];
            setSpeed(speed);
            if (mOnSpeedListener != null) {
                mOnSpeedListener.speed(speed);
            }
        }
        dismiss();
    }

    public interface onSpeedListener {
        void speed(float speed);
    }
}
