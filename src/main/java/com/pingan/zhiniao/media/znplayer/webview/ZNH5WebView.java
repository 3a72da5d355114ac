/*
 * Web view for H5 course pages that supplies H5PluginJSBinder from the createJSBinder hook. Pages
 * get video, auth, share and close calls on top of the base bridge.
 */
package com.pingan.zhiniao.media.znplayer.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.pingan.zhiniao.media.znplayer.webview.jsbinder.H5PluginJSBinder;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.ZNJSBinder;

/**
 * H5 课程页的网页，android 对象为 H5PluginJSBinder
 */
public class ZNH5WebView extends ZNWebView {
    public ZNH5WebView(Context context) {
        super(context);
    }

    @Override
    public ZNJSBinder createJSBinder(Activity activity, WebView webView) {
        return new H5PluginJSBinder(activity, webView);
    }
}
