/*
 * Builds a non-cancelable alert from string resources with a single positive button. The button
 * dismisses the dialog and then calls the optional Listener.
 */
package com.pingan.module.course_detail.openplatform.view.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pingan.module.course_detail.R;

/**
 * Tells the examinee that no face is seen; its one button confirms.
 */
public class WebFaceDetectorExceptionDialog extends AlertDialog {

    public interface Listener {
        void onConfirm();
    }

    private WebFaceDetectorExceptionDialog(Context context, final Listener listener) {
        super(context);
        setTitle(R.string.face_decetor_exception_message);
        setMessage(context.getString(R.string.face_decetor_exception_dialog));
        // Not cancelable, so the back key and outside touches cannot close it; only the button
        // does, and it is the one path to onConfirm.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(R.string.face_decetor_exam_iknow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the listener runs; a null listener just closes the
                        // dialog.
                        dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
    }

    /**
     * The only way to build one, as the constructor is private; the caller must still call show().
     */
    public static WebFaceDetectorExceptionDialog newInstance(Context context, Listener listener) {
        return new WebFaceDetectorExceptionDialog(context, listener);
    }
}
