/*
 * Builds its view in onCreate from the mark and button text given to the constructor; the button
 * closes the dialog before calling the optional CallBack.
 */
package com.pingan.course.module.ai.face.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.course.module.ai.R;

/**
 * Tells that face checking is now open: the mark text and one button, which dismisses the dialog
 * and confirms. It cannot be cancelled.
 */
public class OpenFaceDectSuccessDialog extends Dialog {
    private final CallBack mCallBack;
    private final String mMark;
    private final String mBtnText;

    public OpenFaceDectSuccessDialog(Context context, CallBack callBack, String mark, String btnText) {
        super(context);
        mCallBack = callBack;
        mMark = mark;
        mBtnText = btnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ai_dialog_open_face_success);
        // The back key and touches outside do not close it, so comfirm is reached through the
        // button.
        setCancelable(false);
        ((TextView) findViewById(R.id.ai_open_face_mark)).setText(mMark);
        Button button = (Button) findViewById(R.id.ai_open_face_confirm);
        button.setText(mBtnText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closing when comfirm runs; with a null
                // CallBack the button only closes it.
                dismiss();
                if (mCallBack != null) {
                    mCallBack.comfirm();
                }
            }
        });
    }

    public interface CallBack {
        void comfirm();
    }
}
