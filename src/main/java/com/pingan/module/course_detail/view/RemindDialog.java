/*
 * A bare Dialog on the given context, adding nothing of its own.
 */
package com.pingan.module.course_detail.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 课程详情的提醒框
 */
public class RemindDialog extends Dialog {

    public RemindDialog(Context context) {
        super(context);
    }
}
