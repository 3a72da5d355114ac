/*
 * Implements every page event as a no-op with neutral return values, so a subclass can override
 * only the events it cares about. Each return value follows the usual WebView convention for "not
 * handled": false lets the web view proceed on its own, and null asks for its default.
 */
package com.pingan.module.course_detail.openplatform.iweb.listener.impl;

import android.net.Uri;
import android.view.View;

import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * A page listener that handles nothing, for overriding only the events one needs.
 */
public class SimpleWebPageListener implements IZNWebView.OnPageListener {
    @Override
    public void onPageLoadStart() {
    }

    @Override
    public void onLocalJSInject() {
    }

    @Override
    public void onPageLoadComplete() {
    }

    @Override
    public void onReceivedSslError(SslErrorHandler sslErrorHandler, SslError sslError) {
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // False means this listener does not take the file chooser, so it keeps no reference to
        // filePathCallback.
        return false;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Null leaves the web view with its default loading view for video.
        return null;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // False means the prompt is not handled here, so the web view shows its default prompt.
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Null means no substitute response, so the web view fetches the resource itself.
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // False lets the web view load the url in place.
        return false;
    }
}
