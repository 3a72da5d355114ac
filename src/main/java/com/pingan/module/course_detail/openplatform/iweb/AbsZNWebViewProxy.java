/*
 * Wraps a web view created by the platform engine and sits between it, a host Activity or
 * Fragment, and optional page and behaviour listeners. The constructors create the web view,
 * subscribe this proxy as its page listener and register a set of adapters with the engine. The
 * adapters are also kept in a list so that resume, destroy and activity results reach each of
 * them. Page events first show or hide loading or report errors through the behaviour listener,
 * then pass on to the page listener; a missing listener or param is replaced on demand by a
 * default. File uploads launch a gallery/camera chooser and keep the web view's callback and the
 * camera file path in fields until the host forwards onActivityResult; onDestroy releases the web
 * view and drops the host references.
 */
package com.pingan.module.course_detail.openplatform.iweb;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pingan.base.activity.BaseActivity;
import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.openplatform.ZNOpenPlatformEngine;
import com.pingan.module.course_detail.openplatform.common.ZNUtil;
import com.pingan.module.course_detail.openplatform.iweb.apdater.SDKCourseAdapter;
import com.pingan.module.course_detail.openplatform.iweb.apdater.WebAudioAdapter;
import com.pingan.module.course_detail.openplatform.iweb.apdater.WebComponentAdapter;
import com.pingan.module.course_detail.openplatform.iweb.apdater.WebHostHandlerAdapter;
import com.pingan.module.course_detail.openplatform.iweb.apdater.WebNavigationAdapter;
import com.pingan.module.course_detail.openplatform.iweb.apdater.WebPageRouteAdapter;
import com.pingan.module.course_detail.openplatform.iweb.apdater.WebQRCodeAdapter;
import com.pingan.module.course_detail.openplatform.iweb.helper.CommonWebHelper;
import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;
import com.pingan.module.course_detail.openplatform.iweb.listener.WebBehaviorListener;
import com.pingan.module.course_detail.openplatform.iweb.listener.impl.SimpleWebBehaviorListener;
import com.pingan.module.course_detail.openplatform.iweb.listener.impl.SimpleWebPageListener;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe:webview代理类
 */
public abstract class AbsZNWebViewProxy implements IZNWebView.OnPageListener, WebBehaviorListener {
    private static final String TAG = "AbsZNWebViewProxy";
    /**
     * Lets onActivityResult tell the chooser's result apart from results meant for the adapters.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 33331;
    // 已注册的适配器
    private List<IWebAdapter> mAdapterList;
    // webview
    protected IZNWebView mWebView;
    /**
     * May be null; it is read through getWebViewParam, which puts a default WebViewParam in its
     * place.
     */
    private WebViewParam mWebViewParam;
    // fragment
    protected Fragment mFragment;
    //  activity
    protected Activity mActivity;
    // web页渲染的监听
    private IZNWebView.OnPageListener mPageListener;
    // web页行为的监听
    private WebBehaviorListener mBehaviorListener;
    // 文件选择
    private ValueCallback<Uri> mFilePathCallback;
    /**
     * onShowFileChooser stores the array form and openFileChooser the single form;
     * callOnFileChoose answers and clears whichever is set.
     */
    private ValueCallback<Uri[]> mFilePathCallbacks;
    // 照相的路径
    private String mCameraPhotoPath;
    // oncreate时第一次不需要刷新
    private boolean isNeedReload = false;

    /**
     * Leaves mFragment null, so the chooser starts from the activity and the audio adapter
     * receives a null fragment.
     */
    AbsZNWebViewProxy(Activity mActivity, WebViewParam param, WebBehaviorListener listener) {
        this.mWebViewParam = param;
        this.mBehaviorListener = listener;
        this.mActivity = mActivity;
        this.mAdapterList = new ArrayList<>();
        // initWebView must run before registerAdapter, because registration works against
        // mWebView; if the engine returns null, both steps stop early and the proxy has no web
        // view.
        initWebView();
        registerAdapter();
    }

    AbsZNWebViewProxy(Fragment mFragment, WebViewParam param, WebBehaviorListener listener) {
        this.mWebViewParam = param;
        this.mBehaviorListener = listener;
        this.mFragment = mFragment;
        // Takes whatever getActivity() returns at construction, which is null if the fragment is
        // not yet attached.
        this.mActivity = mFragment.getActivity();
        this.mAdapterList = new ArrayList<>();
        initWebView();
        registerAdapter();
    }

    private void initWebView() {
        // The engine may return null, which is why reload, addWebView, getWebView and realLoadUrl
        // check mWebView first.
        mWebView = ZNOpenPlatformEngine.getInstance().createZNWebView(mActivity);
        if (mWebView == null) return;
        CommonWebHelper.openPanoramaCache(mWebView.getWebView(), mWebViewParam);
        // Routes the page callbacks through the overrides below before they reach mPageListener.
        mWebView.setOnPageListener(this);
    }

    private void registerAdapter() {
        // Without a web view (engine not initialised) there is nothing to register against.
        if (mWebView == null) return;
        // Each adapter is registered with the engine for this web view and also added to
        // mAdapterList, whose order is the order in which resume, destroy and activity results are
        // delivered.
        ZNOpenPlatformEngine engine = ZNOpenPlatformEngine.getInstance();
        // 组件适配器
        WebComponentAdapter componentAdapter = new WebComponentAdapter();
        engine.registerComponentAdapter(mWebView, componentAdapter);
        mAdapterList.add(componentAdapter);
        // 注册扫码适配器
        WebQRCodeAdapter qrCodeAdapter = new WebQRCodeAdapter(mActivity);
        engine.registerQRCodeAdapter(mWebView, qrCodeAdapter);
        mAdapterList.add(qrCodeAdapter);
        // 注册消息
        WebHostHandlerAdapter hostHandlerAdapter = new WebHostHandlerAdapter(mActivity, mWebViewParam);
        engine.registerHostHandlerAdapter(mWebView, hostHandlerAdapter);
        mAdapterList.add(hostHandlerAdapter);
        // 注册音频适配器
        WebAudioAdapter audioAdapter = new WebAudioAdapter(mFragment);
        engine.registerAudioAdapter(mWebView, audioAdapter);
        mAdapterList.add(audioAdapter);
        // 注册页面跳转适配器
        if (mActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) mActivity;
            WebPageRouteAdapter routerAdapter = new WebPageRouteAdapter(baseActivity, this);
            engine.registerPageRouterAdapter(mWebView, routerAdapter);
            mAdapterList.add(routerAdapter);
        }
        // 注册原生导航适配器
        WebNavigationAdapter navigationAdapter = new WebNavigationAdapter(mWebView);
        engine.registerNavigationAdapter(mWebView, navigationAdapter);
        mAdapterList.add(navigationAdapter);
        // 注册原生课程SDK适配器
        SDKCourseAdapter sdkAdapter = new SDKCourseAdapter(mActivity, mWebView);
        engine.registerSDKCourseAdapter(mWebView, sdkAdapter);
        mAdapterList.add(sdkAdapter);

    }

    public void addWebView(ViewGroup parentView) {
        if (mWebView == null) return;
        // Width always fills the parent; the height is MATCH_PARENT by default and switches to
        // WRAP_CONTENT when getMatchParent() is false, with the view centred.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!getWebViewParam().getMatchParent()) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        getWebView().setLayoutParams(layoutParams);
        parentView.addView(mWebView.getWebView());
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public IZNWebView getIZNWebView() {
        return mWebView;
    }

    public WebView getWebView() {
        if (mWebView != null) {
            return mWebView.getWebView();
        }
        return null;
    }

    public void setPageListener(IZNWebView.OnPageListener pageListener) {
        this.mPageListener = pageListener;
    }

    @Override
    public void addLoading() {
        // The host's loading indicator is used only when the param enables it, and the same flag
        // gates cancelLoading.
        if (getWebViewParam().getShowLoading()) {
            getBehaviorListener().addLoading();
        }
    }

    @Override
    public void cancelLoading() {
        if (getWebViewParam().getShowLoading()) {
            getBehaviorListener().cancelLoading();
        }
    }

    @Override
    public void handleError() {
        getBehaviorListener().handleError();
    }

    @Override
    public boolean loadUrl(String url) {
        // The behaviour listener gets the first chance; if it returns true the URL counts as
        // handled and short-circuits, otherwise realLoadUrl loads it (for example,
        // ExampleWebVIewFragment returns false, so the web view loads it).
        return getBehaviorListener().loadUrl(url) || realLoadUrl(url);
    }

    @Override
    public void startShare(View anchor) {
        getBehaviorListener().startShare(anchor);
    }

    /**
     * Returns false only when there is no web view.
     */
    public boolean realLoadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
            return true;
        }
        return false;
    }

    // webview 渲染的
    @Override
    public void onPageLoadStart() {
        // Loading is shown before the page listener hears of the start.
        addLoading();
        getPageListener().onPageLoadStart();
    }

    @Override
    public void onLocalJSInject() {
        // Local JS injection also ends the loading indicator, as a completed page does.
        cancelLoading();
        getPageListener().onLocalJSInject();
    }

    @Override
    public void onPageLoadComplete() {
        cancelLoading();
        // The page's current URL is passed to the error-toast helper after loading ends.
        CommonWebHelper.handleZZErrorToast(mActivity, mWebView.getPageUrl());
        getPageListener().onPageLoadComplete();
    }

    @Override
    public void onReceivedSslError(SslErrorHandler sslErrorHandler, SslError sslError) {
        cancelLoading();
        getPageListener().onReceivedSslError(sslErrorHandler, sslError);
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Order on error: hide loading, let the behaviour listener handle it, then notify the page
        // listener.
        cancelLoading();
        handleError();
        getPageListener().onReceivedError(errorCode, description, failingUrl);
    }

    // begin of 文件上传处理
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The stored callback is answered later by callOnFileChoose; returning true tells the web
        // view the app will answer it. The page listener is notified too, but its result is not
        // used.
        mFilePathCallbacks = filePathCallback;
        startChooseActivity();
        getPageListener().onShowFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        mFilePathCallback = filePathCallback;
        startChooseActivity();
        getPageListener().openFileChooser(filePathCallback, acceptType, capture);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        getPageListener().onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        getPageListener().onReceivedTitle(webView, title);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return getPageListener().getVideoLoadingProgressView();
    }

    private void startChooseActivity() {
        // The camera is offered as an extra option that writes to a new file; its path is kept
        // because a camera result may come back with no data Intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        try {
            File photoFile = ZNUtil.createImageFile();
            // Continue only if the File was successfully created
            mCameraPhotoPath = photoFile.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
            // If the file cannot be created, only the gallery picker is offered and the path is
            // cleared, so onChooserFileOK will not scan a stale file.
            takePictureIntent = null;
            mCameraPhotoPath = null;
        }

        // Limits the content picker to openable images.
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("image/*");
        // 选择获取内置图库
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        if (takePictureIntent != null) {
            // Adds the camera as an extra entry next to the content pickers in the chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
        }
        // The chooser is started from the fragment when there is one, otherwise from the activity,
        // and the host's onActivityResult has to forward the result here.
        if (mFragment != null) {
            mFragment.startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
        } else if (mActivity != null) {
            mActivity.startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
        }
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        return getPageListener().onJsPrompt(webView, s, s1, s2, jsPromptResult);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return getPageListener().shouldInterceptRequest(webView, s);
    }
// end of 文件上传处理

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return getPageListener().shouldOverrideUrlLoading(webView, url);
    }


    /**************************************************************************************************/
    /*--------------------------------------LifeCycle---------------------------------------------------*/

    public void onActivityCreated(Bundle savedInstanceState) {
        // Clears the flag so that the first onResume after creation skips the reload.
        isNeedReload = false;
        if (savedInstanceState != null) {
            // Restores the camera path saved under "path" in onSaveInstanceState, so a camera
            // result that arrives after the host was recreated can still be scanned.
            mCameraPhotoPath = savedInstanceState.getString("path");
        }
    }

    public void onResume() {
        // Adapters are resumed on every resume, whatever the reload setting.
        for (IWebAdapter adapter : mAdapterList) {
            adapter.resume();
        }
        // Reloads only when the param asks for it, and never on the first resume: create → resume
        // (flag set, no reload) → resume again (reload).
        if (getWebViewParam().isNeedReload()) {
            if (!isNeedReload) {
                isNeedReload = true;
                return;
            }
            reload();
        }

    }

    public void onDestroy() {
        // Adapters are destroyed first; then views registered for this web view are dropped from
        // WebViewRepository before the engine destroys the web view.
        for (IWebAdapter adapter : mAdapterList) {
            adapter.destroy();
        }
        if (mWebView != null) {
            WebViewRepository.logout(mWebView);
            ZNOpenPlatformEngine.getInstance().destroyZNWebView(mWebView);
        }
        // After this, reload, getWebView and closeWebView do nothing, because the references are
        // gone.
        mActivity = null;
        mFragment = null;
        mWebView = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Key "path" must match the one read in onActivityCreated.
            outState.putString("path", mCameraPhotoPath);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooser results stop here; any other request code goes to each adapter in registration
        // order.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            onChooserFileResult(resultCode, data);
        } else {
            for (IWebAdapter adapter : mAdapterList) {
                adapter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void handleBackPressed() {
        // Back presses go to the behaviour listener; realHandleBackPressed holds the built-in
        // handling and is not called from here.
        getBehaviorListener().handleBackPressed();
    }

    public void closeWebView() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void realHandleBackPressed() {
        if (mWebView != null) {
            // Order: the web view may consume the press, then history goes back one page, and only
            // otherwise is the activity finished (also when there is no web view).
            if (mWebView.interceptBackPressed()) {
                return;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return;
            }

        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }

/*-----------------------------------------------View注册器--------------------------------------------------------------*/

    /**
     * 注册一个view
     *
     * @param key  view标识
     * @param view 对应的view
     */
    public void registerView(String key, View view) {
        // Views are stored per web view in WebViewRepository and dropped in onDestroy through
        // logout.
        WebViewRepository.putView(mWebView, key, view);
    }

    public void removeView(String key) {
        WebViewRepository.removeView(mWebView, key);
    }

    /**
     * 获取一个view 如果不存在，则返回null
     *
     * @param key view标识
     * @param <T> view or its subclass
     * @return null or 对应的view
     */
    public <T extends View> T getView(String key) {
        return WebViewRepository.getView(mWebView, key);
    }

// 文件选择的回调

    // file choose
    private void onChooserFileResult(int resultCode, Intent data) {
        // Result codes other than OK and CANCELED leave the callback pending.
        if (resultCode == Activity.RESULT_OK) {
            onChooserFileOK(data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callOnFileChoose(null);
        }
    }

    private void onChooserFileOK(Intent result) {
        // A data Intent without a data string gives a null array, the same answer as a cancel.
        Uri[] results = null;

        // Check that the response is a good one
        if (result != null) {
            // A gallery pick returns its Uri in the data Intent.
            String dataString = result.getDataString();
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
            callOnFileChoose(results);
        } else {
            // If there is not data, then we may have taken a photo
            if (mCameraPhotoPath != null) {
                // scan image to allow which take photo to display in file manager
                MediaScannerConnection.scanFile(mActivity, new String[]{mCameraPhotoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        callOnFileChoose(new Uri[]{uri});
                        mCameraPhotoPath = null;
                    }
                });
            } else {
                // cannot scan image file because photo path is null
                ZNLog.w(TAG, "cannot scan image file because photo path is null!");
            }
        }
    }

    private void callOnFileChoose(Uri[] uris) {
        // Both forms are answered and cleared, so each fires at most once per chooser; the single
        // form receives the first Uri or null.
        if (mFilePathCallbacks != null) {
            mFilePathCallbacks.onReceiveValue(uris);
            mFilePathCallbacks = null;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uris == null ? null : uris[0]);
            mFilePathCallback = null;
        }
    }

    /**
     * Falls back to SimpleWebPageListener so that forwarding never dereferences a null listener.
     */
    private IZNWebView.OnPageListener getPageListener() {
        if (mPageListener == null) {
            mPageListener = new SimpleWebPageListener();
        }
        return mPageListener;
    }

    /**
     * A default WebViewParam supplies the showLoading, matchParent and reload flags when none was
     * given.
     */
    private WebViewParam getWebViewParam() {
        if (mWebViewParam == null) {
            mWebViewParam = new WebViewParam();
        }
        return mWebViewParam;
    }

    /**
     * Falls back to SimpleWebBehaviorListener so the delegating methods always have a target.
     */
    private WebBehaviorListener getBehaviorListener() {
        if (mBehaviorListener == null) {
            mBehaviorListener = new SimpleWebBehaviorListener();
        }
        return mBehaviorListener;
    }
}
