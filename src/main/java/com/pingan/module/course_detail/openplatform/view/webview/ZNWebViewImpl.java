/*
 * Wraps an X5 WebView as the bridge. The constructor enables JavaScript and DOM storage, installs
 * its clients, exposes JsInterface and creates the ZNTaskManager that runs this view's tasks. A
 * page call goes from JsInterface.invoke, posted to the main thread, to onCallFromPage and the
 * task manager, and replies come back through loadUrl. mTaskManager also serves as the alive flag:
 * destroy() quits and nulls it, after which loadUrl, interceptBackPressed and page calls do
 * nothing. The two client classes forward each event to the OnPageListener when one is set and
 * fall back to the X5 default otherwise.
 */
package com.pingan.module.course_detail.openplatform.view.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.openplatform.ZNOpenPlatformEngine;
import com.pingan.module.course_detail.openplatform.common.ZNConstants;
import com.pingan.module.course_detail.openplatform.common.ZNErrorCode;
import com.pingan.module.course_detail.openplatform.data.BaseRequest;
import com.pingan.module.course_detail.openplatform.data.BaseResponse;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.ZNTaskManager;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The bridge web view over the X5 WebView. When a page has loaded, the engine's script
 * (WebViewJavascriptBridge.js) is run on it; the page then calls
 * window.ZNJSBridge.invoke(functionName, json) and the call goes to this view's task manager, whose
 * replies come back through loadUrl.
 */
public class ZNWebViewImpl implements IZNWebView {
    private static final String TAG = "ZNWebViewImpl";
    /**
     * Prefix that marks a script run on the page rather than a new page address.
     */
    private static final String JAVASCRIPT = "javascript:";

    private final WebView mWebView;
    /**
     * Used to move page calls and off-thread loadUrl calls onto the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null once destroy() has run; each method that uses it checks for null first.
     */
    private ZNTaskManager mTaskManager;
    private OnPageListener mPageListener;
    /**
     * Last page address seen, updated by loadUrl and by the page callbacks; loadUrl and
     * onPageFinished skip "javascript:" URLs.
     */
    private String mPageUrl;

    public ZNWebViewImpl(Context context) {
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new BridgeWebViewClient());
        mWebView.setWebChromeClient(new BridgeWebChromeClient());
        // Registered before any page is loaded, so pages loaded later see the bridge object under
        // the constant's name.
        mWebView.addJavascriptInterface(new JsInterface(), ZNConstants.JSBridge.JS_INTERFACE_NAME);
        // The task manager is built with this view, through which its tasks reach the web view.
        mTaskManager = new ZNTaskManager(this);
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void setOnPageListener(OnPageListener listener) {
        mPageListener = listener;
    }

    @Override
    public void loadUrl(final String url) {
        // After destroy (mTaskManager null) late replies are dropped.
        if (TextUtils.isEmpty(url) || mTaskManager == null) {
            return;
        }
        // Off the main thread the call re-posts itself and returns. The re-run checks the task
        // manager again, so a reply posted just before destroy() is still dropped.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url);
                }
            });
            return;
        }
        // Scripts such as bridge replies leave mPageUrl alone, so getPageUrl keeps naming the
        // page.
        if (!url.startsWith(JAVASCRIPT)) {
            mPageUrl = url;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public String getPageUrl() {
        return mPageUrl;
    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    @Override
    public void goForward() {
        mWebView.goForward();
    }

    @Override
    public boolean interceptBackPressed() {
        // False after destroy(); otherwise the task manager decides whether the page takes the
        // key.
        return mTaskManager != null && mTaskManager.onBackPressed();
    }

    @Override
    public void close() {
        // Only a web view built with an Activity context can close its screen; with any other
        // context close() does nothing.
        Context context = mWebView.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void destroy() {
        // A second destroy() returns here, so quit() and WebView.destroy() run at most once.
        if (mTaskManager == null) {
            return;
        }
        mTaskManager.quit();
        mTaskManager = null;
        // The web view is taken out of its parent before it is destroyed.
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }

    /**
     * Runs one call of the page on the main thread. A name the task manager does not offer (or a
     * call it cannot parse) gets a failure reply, so the page's fail callback still runs.
     */
    private void onCallFromPage(String funcName, String jsonData) {
        // Reached when a post was already queued before destroy(); the call is logged and no reply
        // is sent.
        if (mTaskManager == null) {
            ZNLog.w(TAG, "web view destroyed, call dropped: " + funcName);
            return;
        }
        // An empty name and a name that executeTask rejects both get the ERROR_NO_PERMISSION
        // reply.
        if (TextUtils.isEmpty(funcName) || !mTaskManager.executeTask(funcName, jsonData)) {
            loadUrl(createFailureMessage(jsonData, ZNErrorCode.ERROR_NO_PERMISSION));
        }
    }

    /**
     * Builds the reply string passed to loadUrl for a call that could not run. jsonData is parsed
     * only to find the fail callback id. The response carries state false and a FailureResponse of
     * errCode with its ZNErrorCode message, and the escaped response JSON is placed into the
     * HANDLE_MESSAGE_FROM_NATIVE format.
     */
    private String createFailureMessage(String jsonData, int errCode) {
        Gson gson = new Gson();
        BaseRequest request = null;
        try {
            // Unparseable data is only logged, so request stays null and so does the responseId;
            // the same happens when Gson is given null or empty data.
            request = gson.fromJson(jsonData, BaseRequest.class);
        } catch (Exception e) {
            ZNLog.w(TAG, "call data is no JSON: " + jsonData);
        }
        BaseResponse response = new BaseResponse();
        response.setState(false);
        response.setResponseId(request == null ? null : request.getFailCallbackId());
        response.setResponseData(gson.toJson(new FailureResponse(errCode, ZNErrorCode.getMessage(errCode))));
        // Backslashes are doubled before quotes are escaped; in the other order, the backslashes
        // added for quotes would be doubled again. For example, the JSON {"a":"x\"y"} becomes
        // {\"a\":\"x\\\"y\"}.
        return String.format(ZNConstants.JSBridge.HANDLE_MESSAGE_FROM_NATIVE,
                gson.toJson(response).replace("\\", "\\\\").replaceAll("\"", "\\\\\""));
    }

    /**
     * Reads the field on every event, so a listener set with setOnPageListener after construction
     * takes effect at once.
     */
    private OnPageListener listener() {
        return mPageListener;
    }

    /**
     * The object the page sees as window.ZNJSBridge. Its calls arrive on a WebView thread.
     */
    public class JsInterface {
        /**
         * Called on a WebView thread; the call is posted to mMainHandler so the task manager runs
         * on the main thread.
         */
        @android.webkit.JavascriptInterface
        public void invoke(final String funcName, final String jsonData) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallFromPage(funcName, jsonData);
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Set to the url the page starts loading.
            mPageUrl = url;
            if (listener() != null) {
                listener().onPageLoadStart();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // A "javascript:" or empty url leaves the last page address in place.
            if (!TextUtils.isEmpty(url) && !url.startsWith(JAVASCRIPT)) {
                mPageUrl = url;
            }
            // The engine's script is run after every finished load, including reloads and history
            // steps, since each new page starts without it. It goes straight to mWebView.loadUrl,
            // so mPageUrl is not touched.
            String localJS = ZNOpenPlatformEngine.getInstance().getLocalJS();
            if (!TextUtils.isEmpty(localJS)) {
                mWebView.loadUrl(localJS);
                if (listener() != null) {
                    listener().onLocalJSInject();
                }
            }
            // onPageLoadComplete comes after the injection, so the listener sees the bridge script
            // already requested when one is set.
            if (listener() != null) {
                listener().onPageLoadComplete();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (listener() != null) {
                listener().onReceivedError(errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // With a listener set, the listener alone decides whether to proceed or cancel;
            // without one, the X5 default handling runs.
            if (listener() != null) {
                listener().onReceivedSslError(handler, error);
            } else {
                super.onReceivedSslError(webView, handler, error);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            if (listener() != null) {
                // The listener's answer, even null, replaces the default.
                return listener().shouldInterceptRequest(webView, url);
            }
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Without a listener this returns false and the web view loads the url itself.
            return listener() != null && listener().shouldOverrideUrlLoading(webView, url);
        }
    }

    private class BridgeWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (listener() != null) {
                listener().onReceivedTitle(webView, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (listener() != null) {
                return listener().onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            if (listener() != null) {
                listener().openFileChooser(filePathCallback, acceptType, capture);
            } else {
                super.openFileChooser(filePathCallback, acceptType, capture);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            if (listener() != null) {
                listener().onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (listener() != null) {
                return listener().getVideoLoadingProgressView();
            }
            return super.getVideoLoadingProgressView();
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            // A true from the listener ends the prompt; false or no listener falls through to the
            // default.
            if (listener() != null && listener().onJsPrompt(webView, url, message, defaultValue, result)) {
                return true;
            }
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }
    }
}
