package com.pingan.module.course_detail.openplatform.view.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge web views alive in the app.
 */
public class ZNWebViewGroup {
    private final List<IZNWebView> mWebViews = new ArrayList<>();

    public synchronized void add(IZNWebView webView) {
        if (webView != null && !mWebViews.contains(webView)) {
            mWebViews.add(webView);
        }
    }

    /**
     * Takes the web view out and stops its bridge.
     */
    public synchronized void remove(IZNWebView webView) {
        if (webView != null && mWebViews.remove(webView)) {
            webView.destroy();
        }
    }

    /**
     * Closes every bridge page and stops its bridge.
     */
    public synchronized void removeAll() {
        List<IZNWebView> all = new ArrayList<>(mWebViews);
        mWebViews.clear();
        for (IZNWebView webView : all) {
            webView.close();
            webView.destroy();
        }
    }
}
