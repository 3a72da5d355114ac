/*
 * Runs a QR scan for the page and reports the result to the page's callback once. It first checks
 * the camera permission. A FragmentActivity gets a view-less ScanFragment that launches
 * CaptureActivity and receives its result. Any other activity hands the scan to the host app
 * through ZNSDKManager, which keeps the callback until the host returns a result.
 */
package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.pingan.module.course_detail.ZNSDKManager;
import com.pingan.module.course_detail.openplatform.business.IQRCode;
import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;
import com.skateboard.zxinglib.CaptureActivity;

/**
 * Scans a QR code for the page with the app's scanner screen. A screen that cannot take its result
 * (not a FragmentActivity) asks the host app instead (ZNSDKManager.ZNCallBack.scan), which hands the
 * text back through ZNSDKManager.signin.
 */
public class WebQRCodeAdapter implements IQRCode, IWebAdapter {
    private static final String SCAN_FRAGMENT_TAG = "zn_web_qrcode_scan";
    /**
     * Checked in ScanFragment so that results from other requests are ignored.
     */
    private static final int REQUEST_SCAN = 0x3c1;

    private Activity mActivity;

    public WebQRCodeAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void goToCapture(onCaptureCallBack callBack) {
        // With no callback there is no one to tell, so no scan is started.
        if (callBack == null) {
            return;
        }
        // The permission is not requested here. A destroyed adapter also reports "no permission".
        if (mActivity == null || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            callBack.onCaptureNoPermission();
            return;
        }
        if (!(mActivity instanceof FragmentActivity)) {
            ZNSDKManager manager = ZNSDKManager.getInstance();
            // With no host callback registered, no scan is possible, and the page is told it was
            // cancelled.
            if (manager.getCallback() == null) {
                callBack.onCaptureCancel();
                return;
            }
            // The callback is stored before scan() so that a result can find it.
            manager.setOnCaptureCallBack(callBack);
            manager.getCallback().scan();
            return;
        }
        ScanFragment fragment = new ScanFragment();
        fragment.mCallBack = callBack;
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(fragment, SCAN_FRAGMENT_TAG).commitNowAllowingStateLoss();
        // The result goes to ScanFragment.onActivityResult, not to this adapter's empty one.
        fragment.startActivityForResult(new Intent(mActivity, CaptureActivity.class), REQUEST_SCAN);
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        mActivity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A view-less fragment that receives the scanner's result for the page and then leaves.
     */
    public static class ScanFragment extends Fragment {
        /**
         * Set directly by the adapter and not saved with the fragment's state. A fragment rebuilt
         * by the system has none, and it ignores the result.
         */
        private onCaptureCallBack mCallBack;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_SCAN || mCallBack == null) {
                return;
            }
            String text = data == null ? null : data.getStringExtra(CaptureActivity.KEY_DATA);
            // Success needs both RESULT_OK and a text. A back press, or a result with no text, is
            // reported as a cancel.
            if (resultCode == Activity.RESULT_OK && text != null) {
                mCallBack.onCaptureSuccess(text);
            } else {
                mCallBack.onCaptureCancel();
            }
            // Cleared so the callback is told only once. The fragment then removes itself because
            // its work is done.
            mCallBack = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
