/*
 * Builds a confirm dialog shown before a supervised courseware plays. The message is filled with
 * count, and only the positive button reports back, passing the coursewareId fixed at construction
 * to Callback.onConfirm.
 */
package com.pingan.module.course_detail.view;

import android.content.Context;

import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.module.course_detail.R;

/**
 * 监督课程开播前的提示：本课程 count 个课件需开启摄像头人脸监督，确认后播放所选课件。
 */
public class SuperviseDialog {
    private final ZDialog mDialog;

    public interface Callback {
        void onConfirm(String coursewareId);
    }

    public SuperviseDialog(Context context, int count, final String coursewareId, boolean isLand, final Callback callback) {
        mDialog = ZDialog.newOrangeStandardBuilder(context)
                .title(R.string.course_supervise_tip_title)
                .content(context.getString(R.string.course_supervise_tip_content, count))
                .negativeText(R.string.signature_dialog_cancel)
                .positiveText(R.string.course_supervise_tip_confirm)
                .onPositive(new ZDialog.Callback() {
                    @Override
                    public void onClick() {
                        // callback is used without a null check and must be non-null.
                        callback.onConfirm(coursewareId);
                    }
                })
                .build();
    }

    public void show() {
        mDialog.show();
    }
}
