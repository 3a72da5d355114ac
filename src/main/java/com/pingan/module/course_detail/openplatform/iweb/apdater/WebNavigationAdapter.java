/*
 * Lets the page set the title text and colours of its host screen. The views are not held here:
 * they are looked up by key in WebViewRepository for this web view on each call. Each method
 * returns false when the needed view is not registered.
 */
package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pingan.module.course_detail.openplatform.business.INavigation;
import com.pingan.module.course_detail.openplatform.iweb.WebViewRepository;
import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

/**
 * Sets the title bar of the screen hosting the page. The host registers its bar and title views
 * for the page (AbsZNWebViewProxy.registerView) under KEY_TITLE_BAR and KEY_TITLE.
 */
public class WebNavigationAdapter implements INavigation, IWebAdapter {
    public static final String KEY_TITLE_BAR = "navigation_title_bar";
    public static final String KEY_TITLE = "navigation_title";

    private final IZNWebView mWebView;

    public WebNavigationAdapter(IZNWebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean setTitle(String title) {
        // Returns false when the host registered no title view, so the page can tell that nothing
        // changed.
        TextView titleView = WebViewRepository.getView(mWebView, KEY_TITLE);
        if (titleView == null) {
            return false;
        }
        titleView.setText(title);
        return true;
    }

    @Override
    public boolean setStyle(String backgroundColor, String titleColor) {
        // The bar is required, but the title view is optional: with no title view, only the
        // background is set.
        View bar = WebViewRepository.getView(mWebView, KEY_TITLE_BAR);
        TextView titleView = WebViewRepository.getView(mWebView, KEY_TITLE);
        if (bar == null) {
            return false;
        }
        try {
            // An empty colour leaves that part as it is. For example, ("#1A73E8", "") changes only
            // the bar.
            if (!TextUtils.isEmpty(backgroundColor)) {
                // Color.parseColor accepts forms like "#RRGGBB", "#AARRGGBB" or colour names, and
                // throws IllegalArgumentException for anything else. If the title colour fails
                // after the background was set, the background stays changed but false is
                // returned.
                bar.setBackgroundColor(Color.parseColor(backgroundColor));
            }
            if (!TextUtils.isEmpty(titleColor) && titleView != null) {
                titleView.setTextColor(Color.parseColor(titleColor));
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    @Override
    public void resume() {
    }

    /**
     * Nothing to release, because the views are only looked up and not kept.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
