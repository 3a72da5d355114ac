package com.pingan.module.course_detail.openplatform.view.webview;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * A web view that runs the bridge: pages call native tasks through it and receive their replies.
 */
public interface IZNWebView {

    WebView getWebView();

    void setOnPageListener(OnPageListener listener);

    /**
     * Loads a page or runs a "javascript:" URL, always on the main thread.
     */
    void loadUrl(String url);

    /**
     * The page shown now (not a "javascript:" URL run on it).
     */
    String getPageUrl();

    void reload();

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    /**
     * @return true when the page has asked for the back key and got it
     */
    boolean interceptBackPressed();

    /**
     * Closes the page's screen.
     */
    void close();

    /**
     * Stops the bridge and frees the web view.
     */
    void destroy();

    /**
     * What the page does while it loads, and what it asks of the host.
     */
    interface OnPageListener {
        void onPageLoadStart();

        void onLocalJSInject();

        void onPageLoadComplete();

        void onReceivedSslError(SslErrorHandler sslErrorHandler, SslError sslError);

        void onReceivedError(int errorCode, String description, String failingUrl);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture);

        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback);

        void onReceivedTitle(WebView webView, String title);

        View getVideoLoadingProgressView();

        boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult);

        WebResourceResponse shouldInterceptRequest(WebView webView, String url);

        boolean shouldOverrideUrlLoading(WebView webView, String url);
    }
}
