/*
 * Builds and shows a standard one-button message dialog and returns it, so the caller can keep it
 * and dismiss it later.
 */
package com.pingan.module.course_detail.other.factory;

import android.content.Context;
import android.view.View;

import com.pingan.common.ui.dialog.ZDialog;

/**
 * 常用对话框
 */
public class DialogFactory {

    /** 只有一个按钮的提示框，点按钮关闭并回调 */
    public static ZDialog show1BtnDialog(Context context, String message, String btnText, final View.OnClickListener listener) {
        ZDialog dialog = ZDialog.newStandardBuilder(context)
                .content(message)
                .positiveText(btnText)
                .onPositive(new ZDialog.Callback() {
                    @Override
                    public void onClick() {
                        // The dialog callback has no view to hand on, so the listener always
                        // receives null as its view argument and must not rely on it.
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
                .build();
        dialog.show();
        return dialog;
    }
}
