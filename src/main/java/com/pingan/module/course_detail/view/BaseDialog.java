package com.pingan.module.course_detail.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.module.course_detail.R;

/**
 * Dialog frame with a divider, the subclass's content and two buttons underneath
 * (textview_left, textview_right). The content layout set with setContentView goes inside the
 * frame.
 */
public class BaseDialog extends Dialog {
    protected Context context;
    protected TextView textview_left;
    protected TextView textview_right;
    private View mDiv;

    public BaseDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        this.context = context;
    }

    @Override
    public void setContentView(int layoutResID) {
        View frame = LayoutInflater.from(getContext()).inflate(R.layout.base_dialog, null);
        LayoutInflater.from(getContext()).inflate(layoutResID,
                (ViewGroup) frame.findViewById(R.id.base_dialog_content), true);
        super.setContentView(frame);
        mDiv = frame.findViewById(R.id.base_dialog_div);
        textview_left = (TextView) frame.findViewById(R.id.textview_left);
        textview_right = (TextView) frame.findViewById(R.id.textview_right);
    }

    /** Hides the divider above the content. */
    public void hideDiv() {
        mDiv.setVisibility(View.GONE);
    }

    /** Leaves one button, the right one, showing text. */
    public void setShowSingleButton(String text) {
        textview_left.setVisibility(View.GONE);
        textview_right.setText(text);
    }
}
