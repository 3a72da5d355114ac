/*
 * A modal dark dialog with "sure" and "cancel" buttons. A button press reports to the listener, if
 * one is set, and then closes the dialog.
 */
package com.pingan.zhiniao.media.znplayer.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pingan.zhiniao.media.znplayer.R;

/**
 * 电视端黑色提示框：学习验证失败时询问退出或继续
 */
public class BlackDialog extends Dialog implements View.OnClickListener {
    private OnBlackDialogListener mOnBlackDialogListener;

    public BlackDialog(Context context) {
        super(context, R.style.znmeida_black_dialog);
        // Not cancelable, so the back key and outside touches cannot close it; the user has to
        // pick a button.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.znmedia_dialog_black);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        View sure = findViewById(R.id.tv_sure);
        sure.setOnClickListener(this);
        // Focus starts on "sure", so a remote or D-pad lands on it first.
        sure.requestFocus();
    }

    public void setOnBlackDialogListener(OnBlackDialogListener listener) {
        mOnBlackDialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than "sure" counts as cancel.
        if (mOnBlackDialogListener != null) {
            if (v.getId() == R.id.tv_sure) {
                mOnBlackDialogListener.sure();
            } else {
                mOnBlackDialogListener.cancel();
            }
        }
        // The dialog closes after every press, even when no listener is set.
        dismiss();
    }

    public interface OnBlackDialogListener {
        void cancel();

        void sure();
    }
}
