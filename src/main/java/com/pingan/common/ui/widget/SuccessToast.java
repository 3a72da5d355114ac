/*
 * Shows a centered short toast with a custom success layout, keeping at most one of them on
 * screen.
 */
package com.pingan.common.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.common.core.toast.compat.ToastCompat;
import com.pingan.common.ui.R;

public class SuccessToast {

    /**
     * The last toast shown. Each call to show cancels it first, so a new call replaces the
     * previous toast.
     */
    private static Toast OLD_TOAST;

    public static void show(Context context, String text) {
        if (OLD_TOAST != null) {
            OLD_TOAST.cancel();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.common_success_toast_layout, null);
        TextView contentTv = view.findViewById(R.id.content_tv);
        contentTv.setText(text);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        ToastCompat compat = ToastCompat.makeCompat(context, toast);
        // The compat wrapper's base toast is stored, since that is the one a later call cancels.
        OLD_TOAST = compat.getBaseToast();
        compat.show();
    }

}
