/*
 * Wraps a two-button ZDialog that asks the learner to sign after finishing a course. The negative
 * button forwards to Clicklistener.cancel and the positive one to comfirm. The dialog is built
 * once in the constructor and shown through show.
 */
package com.pingan.module.course_detail.view;

import android.content.Context;

import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.module.course_detail.R;

/**
 * 学完课程离开时提示签名：去签名 / 暂不签名（离开页面）。
 */
public class SignatureDialog {
    private final ZDialog mDialog;

    public interface Clicklistener {
        void comfirm();

        void cancel();
    }

    /**
     * listener is captured by both button callbacks and called without a null check, so it must be
     * non-null.
     */
    public SignatureDialog(Context context, final Clicklistener listener) {
        mDialog = ZDialog.newOrangeStandardBuilder(context)
                .title(R.string.signature_dialog_title)
                .content(R.string.signature_dialog_content)
                .negativeText(R.string.signature_dialog_cancel)
                .positiveText(R.string.signature_dialog_confirm)
                .onNegative(new ZDialog.Callback() {
                    @Override
                    public void onClick() {
                        listener.cancel();
                    }
                })
                .onPositive(new ZDialog.Callback() {
                    @Override
                    public void onClick() {
                        listener.comfirm();
                    }
                })
                .build();
    }

    public void show() {
        mDialog.show();
    }
}
