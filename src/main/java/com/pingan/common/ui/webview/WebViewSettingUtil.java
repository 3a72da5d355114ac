package com.pingan.common.ui.webview;

import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

/**
 * Web view helpers.
 */
public class WebViewSettingUtil {

    /** Stops the page, takes the view out of its parent and destroys it. */
    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
