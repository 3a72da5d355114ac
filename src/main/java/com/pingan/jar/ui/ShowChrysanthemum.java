/*
 * Shows a spinner dialog over the given activity; the dialog is built on the first show and reused
 * after that.
 */
package com.pingan.jar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 转圈的等待框（菊花）
 */
public class ShowChrysanthemum {

    private final Activity activity;
    private Dialog dialog;

    public ShowChrysanthemum(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // A finishing activity can no longer show a window, so show does nothing then.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(new ProgressBar(activity));
            // Back presses do not dismiss it; only close does.
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                // The transparent window background leaves only the spinner visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Repeated show calls do not stack dialogs.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
