/*
 * Extends the base bridge proxy so that each page it builds also gets a share adapter. Both
 * constructors first let the base class set up mActivity and mWebView. They then register a
 * WebShareAdapter with the open platform engine for that web view.
 */
package com.pingan.module.course_detail.openplatform.iweb;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.module.course_detail.openplatform.ZNOpenPlatformEngine;
import com.pingan.module.course_detail.openplatform.iweb.apdater.WebShareAdapter;
import com.pingan.module.course_detail.openplatform.iweb.listener.WebBehaviorListener;

/**
 * The app's bridge page proxy: the common adapters plus sharing through the system share sheet.
 */
public class ZNWebViewProxy extends AbsZNWebViewProxy {

    public ZNWebViewProxy(Activity activity, WebViewParam param, WebBehaviorListener listener) {
        super(activity, param, listener);
        registerShareAdapter();
    }

    public ZNWebViewProxy(Fragment fragment, WebViewParam param, WebBehaviorListener listener) {
        super(fragment, param, listener);
        registerShareAdapter();
    }

    private void registerShareAdapter() {
        // The base constructor may leave no web view; in that case no share adapter is registered.
        if (mWebView != null) {
            // The adapter is registered under this web view, so the engine serves share calls only
            // for this page.
            ZNOpenPlatformEngine.getInstance().registerShareAdapter(mWebView, new WebShareAdapter(mActivity, mWebView));
        }
    }
}
