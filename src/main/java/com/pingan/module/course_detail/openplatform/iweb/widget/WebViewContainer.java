/*
 * Hosts a web view inside a FrameLayout. The constructors inflate a layout holding a linear
 * container and a reload view. iniWebView then creates a ZNWebViewProxy and hands it that
 * container through addWebView. The remaining public methods forward URL loads, back presses and
 * host lifecycle events to the proxy. Until iniWebView has run the proxy is null, so getWebView
 * returns null and every forwarding method does nothing.
 */
package com.pingan.module.course_detail.openplatform.iweb.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.openplatform.iweb.AbsZNWebViewProxy;
import com.pingan.module.course_detail.openplatform.iweb.ZNWebViewProxy;
import com.pingan.module.course_detail.openplatform.iweb.listener.WebBehaviorListener;
import com.pingan.module.course_detail.openplatform.iweb.listener.impl.SimpleWebPageListener;
import com.tencent.smtt.sdk.WebView;

public class WebViewContainer extends FrameLayout {

    private LinearLayout mWebViewContainer;
    private View mReloadLayout;
    /**
     * Created by iniWebView and null until then, which is why every forwarding method checks it
     * first.
     */
    private AbsZNWebViewProxy mZNWebViewProxy;

    public WebViewContainer(@NonNull Context context) {
        super(context);
        initView();
    }

    public WebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * the findViewById lookups below resolve against it. Both constructors call this, so both view
     * fields are set before any public method runs.
     */
    private void initView() {
        //加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.layout_webview_container, this, true);

        mWebViewContainer = (LinearLayout) findViewById(R.id.webView_container_ll_webView_container);
        mReloadLayout = findViewById(R.id.webView_container_ll_reload);
    }

    public ViewGroup getContainer() {
        return mWebViewContainer;
    }

    public WebView getWebView() {
        if (mZNWebViewProxy != null) {
            return mZNWebViewProxy.getWebView();
        }
        return null;
    }

    public void loadUrl(String url){
        if (mZNWebViewProxy != null){
            mZNWebViewProxy.realLoadUrl(url);
        }
    }

    /**
     * Calling this again replaces the proxy and hands the same container to the new one; loads and
     * lifecycle events then reach only the latest proxy.
     */
    public void iniWebView(Fragment fragment, WebViewParam webViewParam, WebBehaviorListener webBehaviorListener) {
        mZNWebViewProxy = new ZNWebViewProxy(fragment, webViewParam, webBehaviorListener);
        //参数回调
        mZNWebViewProxy.setPageListener(new SimpleWebPageListener() {
            @Override
            public void onPageLoadComplete() {
                super.onPageLoadComplete();

            }
        });
        //在容器里面加载webView
        mZNWebViewProxy.addWebView(mWebViewContainer);
    }

    /***
     * 以下方法是生命周期相关
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        // Each lifecycle method passes the host's callback arguments to the proxy unchanged and is
        // a no-op before iniWebView.
        if (mZNWebViewProxy != null) {
            mZNWebViewProxy.onActivityCreated(savedInstanceState);
        }
    }

    public void onResume(){
        if (mZNWebViewProxy != null) {
            mZNWebViewProxy.onResume();
        }
    }

    public void onDestroy(){
        if (mZNWebViewProxy != null){
            mZNWebViewProxy.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle bundle){
        if (mZNWebViewProxy != null){
            mZNWebViewProxy.onSaveInstanceState(bundle);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (mZNWebViewProxy != null){
            mZNWebViewProxy.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void handleBackPressed(){
        if (mZNWebViewProxy != null){
            mZNWebViewProxy.handleBackPressed();
        }
    }
}
