/*
 * Keeps at most one custom centred toast in a static field. Each build first cancels and drops the
 * previous toast, then inflates the icon layout with the signature-finished text. The caller must
 * call show on the returned toast.
 */
package com.pingan.module.course_detail.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.module.course_detail.R;

/**
 * 带图标的居中提示（签名完成等），同时只保留一个。
 */
public class WithImageToast {
    private static Toast sToast;

    public static Toast getSignatureFinish(Context context) {
        clear();
        // The application context keeps the static toast from holding on to an activity.
        View view = View.inflate(context.getApplicationContext(), R.layout.toast_with_image, null);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(R.string.signature_finish);
        sToast = new Toast(context.getApplicationContext());
        sToast.setView(view);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(Toast.LENGTH_SHORT);
        return sToast;
    }

    public static void clear() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
