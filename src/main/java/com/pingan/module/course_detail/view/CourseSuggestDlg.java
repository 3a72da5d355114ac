/*
 * Shows the given title in a focusable popup sized to its content. The popup closes when its
 * content is tapped or a touch lands outside it.
 */
package com.pingan.module.course_detail.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 课程建议气泡：显示一句建议，点一下关闭。
 */
public class CourseSuggestDlg extends PopupWindow {

    public CourseSuggestDlg(View contentView, Activity activity, String title) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here fully transparent, lets PopupWindow handle outside touches
        // and back presses on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        ((TextView) contentView.findViewById(com.pingan.module.course_detail.R.id.tv_suggest_title)).setText(title);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
