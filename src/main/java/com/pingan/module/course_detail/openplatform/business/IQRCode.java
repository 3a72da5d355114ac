package com.pingan.module.course_detail.openplatform.business;

/**
 * QR code scanning for a bridge page.
 */
public interface IQRCode {
    void goToCapture(onCaptureCallBack callBack);

    interface onCaptureCallBack {
        void onCaptureNoPermission();

        void onCaptureSuccess(String code);

        void onCaptureCancel();
    }
}
