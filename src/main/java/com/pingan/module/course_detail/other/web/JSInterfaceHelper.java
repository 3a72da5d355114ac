package com.pingan.module.course_detail.other.web;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

/**
 * Answers the web page's native calls by running its JavaScript callbacks in the page.
 */
public class JSInterfaceHelper {
    private final WebView mWebView;

    public JSInterfaceHelper(WebView webView) {
        mWebView = webView;
    }

    /**
     * Runs the page's face-check callback with 1 (passed) or 0 (not passed), on the main thread.
     */
    public void handleFaceCallback(boolean isPass, String callbackId) {
        final String script = "javascript:" + callbackId + "(" + (isPass ? 1 : 0) + ")";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }
}
