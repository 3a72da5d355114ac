package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;
import com.pingan.module.course_detail.sdkface.ZNSDK;

/**
 * What the course SDK offers a portal page: the device, a channel to the host app and the app's
 * courses.
 */
public class SDKCourseAdapter implements IWebAdapter {
    /**
     * Local broadcast carrying a portal page's info (EXTRA_INFO, a JSON text) to the host app.
     */
    public static final String ACTION_SEND_INFO = "com.pingan.module.course_detail.ZN_SEND_INFO";
    public static final String EXTRA_INFO = "info";

    private Activity mActivity;
    private final IZNWebView mWebView;

    public SDKCourseAdapter(Activity activity, IZNWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public String getDeviceId() {
        if (mActivity == null) {
            return "";
        }
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSdkVersion() {
        return ZNSDK.getInstance().getVersion();
    }

    public boolean sendInfo(String info) {
        if (mActivity == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_SEND_INFO);
        intent.putExtra(EXTRA_INFO, info);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        return true;
    }

    public void showCourse(String courseId, String title, OnShowCourseCallBack callBack) {
        callBack.onFailure(-1, "暂不支持该资源，请升级到最新版本");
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

    public interface OnShowCourseCallBack {
        void onShow();

        void onFailure(int errCode, String errMsg);
    }
}
