/*
 * Abstract bridge that forwards H5 page requests to the host app. userAuth stores the activity,
 * the JS binder and the callback name, then asks the subclass for a code through requestCode. The
 * subclass later calls responseCode, which passes the code back to the page through the stored
 * binder and callback. After release clears these references, responseCode and finish do nothing.
 */
package com.pingan.zhiniao.media.znplayer.proxy;

import android.app.Activity;
import android.text.TextUtils;

import com.pingan.zhiniao.media.znplayer.webview.jsbinder.H5PluginJSBinder;

/**
 * 转发Js绑定方法给客户端执行。
 */
@SuppressWarnings({"unused"})
public abstract class ZNH5Proxy {

    private Activity mActivity;
    private H5PluginJSBinder mH5JSBinder;// 回调进行用到。
    private String mRequestCodeCallback;// 回调

    /**
     * User H5 authentication with userId and token
     */
    public abstract void requestCode(String userId, String token);


    /**
     * 结束上层activity
     */
    public void finish() {
        if (mActivity != null) mActivity.finish();
    }

    /**
     * 分享相关
     */
    public abstract void share(ISZShare iszShare);

    /**
     * User H5 authentication with this method
     */
    public void userAuth(Activity activity,
                         H5PluginJSBinder h5JSBinder,
                         String userId,
                         String token,
                         String requestCodeCallback) {
        // The fields are stored before requestCode runs, so a subclass that answers at once
        // through responseCode already finds the binder and callback.
        mActivity = activity;
        mH5JSBinder = h5JSBinder;
        mRequestCodeCallback = requestCodeCallback;
        requestCode(userId, token);
    }


    /**
     * 将code回调给H5
     */
    public void responseCode(String code) {
        // Without a callback name or binder the code is dropped silently.
        if (!TextUtils.isEmpty(mRequestCodeCallback) && mH5JSBinder != null) {
            mH5JSBinder.loadCallback(mRequestCodeCallback, code);
        }
    }


    /**
     * 释放资源
     */
    public void release() {
        mActivity = null;
        mH5JSBinder = null;
        mRequestCodeCallback = null;
    }
}
