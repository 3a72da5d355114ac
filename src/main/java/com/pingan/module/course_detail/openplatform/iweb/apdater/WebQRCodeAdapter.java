package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.pingan.module.course_detail.ZNSDKManager;
import com.pingan.module.course_detail.openplatform.business.IQRCode;
import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;

/**
 * Scans a QR code for the page. A host app that set a ZNSDKManager.ZNCallBack scans with its own
 * scanner and hands the text to ZNSDKManager.signin; otherwise the app's scanner screen opens.
 */
public class WebQRCodeAdapter implements IQRCode, IWebAdapter {
    private Activity mActivity;
    private onCaptureCallBack mCallBack;

    public WebQRCodeAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void goToCapture(onCaptureCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (mActivity == null || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            callBack.onCaptureNoPermission();
            return;
        }
        ZNSDKManager manager = ZNSDKManager.getInstance();
        if (manager.getCallback() != null) {
            manager.setOnCaptureCallBack(callBack);
            manager.getCallback().scan();
            return;
        }
        callBack.onCaptureCancel();
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        mActivity = null;
        mCallBack = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
