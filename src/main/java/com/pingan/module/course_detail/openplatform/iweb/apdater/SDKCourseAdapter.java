/*
 * Gives a portal page three things: the device id, a way to pass a JSON text to the host app by
 * local broadcast, and a course lookup that opens the native course detail page. The activity is
 * its only state. Once destroy clears it, each call falls back to an empty id, false, or a "page
 * closed" failure.
 */
package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.pingan.module.course_detail.CourseVideoHelper;
import com.pingan.module.course_detail.VideoParam;
import com.pingan.module.course_detail.ZnNavigation;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.openplatform.common.ZNErrorCode;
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
    /**
     * The extra holds the info exactly as the page passed it; it is not parsed here.
     */
    public static final String EXTRA_INFO = "info";

    /**
     * Set to null by destroy. Every method checks it, so calls made after the page is gone do no
     * harm.
     */
    private Activity mActivity;

    public SDKCourseAdapter(Activity activity, IZNWebView webView) {
        mActivity = activity;
    }

    public String getDeviceId() {
        if (mActivity == null) {
            return "";
        }
        // Settings.Secure.ANDROID_ID is a per-device value that can be read without any runtime
        // permission.
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSdkVersion() {
        return ZNSDK.getInstance().getVersion();
    }

    /**
     * Returns false only after destroy. True means the broadcast was sent, not that a receiver got
     * it: LocalBroadcastManager reaches only receivers in this process that registered with it.
     */
    public boolean sendInfo(String info) {
        if (mActivity == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_SEND_INFO);
        intent.putExtra(EXTRA_INFO, info);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        return true;
    }

    /**
     * Looks the course up and opens its detail page; a course taken down or a network failure is
     * told to the callback instead.
     */
    public void showCourse(final String courseId, final String title, final OnShowCourseCallBack callBack) {
        CourseVideoHelper.getVideoParamFromCourseId(courseId, false, new CourseVideoHelper.OnPlayParam() {
            @Override
            public void onVideoParam(int type, VideoParam param) {
                // The lookup answers later, by callback. Its result is checked first: a course
                // taken down, then no network. Only after that is the activity checked, because
                // the page may have closed while the lookup ran.
                if (type == HAS_DOWN) {
                    callBack.onFailure(-1, "课程已下架");
                } else if (type == NOT_NET) {
                    callBack.onFailure(ZNErrorCode.ERROR_HTTP_REQUEST_FAILED, ZNErrorCode.getMessage(ZNErrorCode.ERROR_HTTP_REQUEST_FAILED));
                } else if (mActivity == null) {
                    callBack.onFailure(-1, "page closed");
                } else {
                    // The "sdk" argument marks the detail page as opened from the SDK. onShow is
                    // called only once the push has been made.
                    ZnNavigation.getInstance().pushFragmentToDetail(mActivity,
                            PaCourseInfoFragment.newInstance("", courseId, "", 0, title, "sdk", false));
                    callBack.onShow();
                }
            }
        });
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // Drops the activity so that a lookup finishing later reports "page closed" and does not
        // navigate.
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
