/*
 * Sample fragment that hosts a WebViewContainer. It rebuilds its WebViewParam from the arguments
 * and wires the container with itself, then forwards each lifecycle callback and activity result
 * to the container. Loading callbacks map onto the base fragment's waiting indicator, and the
 * other behaviour hooks are left empty for customisation.
 */
package com.pingan.module.course_detail.openplatform.iweb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pingan.base.activity.BaseTitleFragment;
import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.openplatform.iweb.listener.WebBehaviorListener;
import com.pingan.module.course_detail.openplatform.iweb.widget.WebViewContainer;

public class ExampleWebVIewFragment extends BaseTitleFragment implements WebBehaviorListener {
    private WebViewContainer mWebViewContainer;

    public static ExampleWebVIewFragment newInstance(WebViewParam param) {
        ExampleWebVIewFragment fragment = new ExampleWebVIewFragment();
        Bundle bundle = new Bundle();
        // The param is stored under "param" and read back in onActivityCreated, so WebViewParam
        // travels as a Serializable.
        bundle.putSerializable("param", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_webview_example, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 参数
        if (getArguments() == null) {
            // With no arguments the fragment closes itself before any web view is set up.
            finish();
            return;
        }
        WebViewParam param = (WebViewParam) getArguments().getSerializable("param");
        // 当前view
        View view = getView();
        if (view == null) {
            return;
        }
        // 初始化数据
        mWebViewContainer = (WebViewContainer) view.findViewById(R.id.example_webView_container);
        // Passes this fragment in both the host and the listener position; the order here is
        // initialise, restore state, then load.
        mWebViewContainer.iniWebView(this, param, this);
        // 调用方法
        mWebViewContainer.onActivityCreated(savedInstanceState);
        // load Url
        mWebViewContainer.loadUrl(param.getUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWebViewContainer is assigned only in onActivityCreated, which these forwarding methods
        // rely on.
        mWebViewContainer.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebViewContainer.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebViewContainer.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebViewContainer.onActivityResult(requestCode, resultCode, data);
    }

    // 列出webBehaviorListener 以便用户定制
    @Override
    public void addLoading() {
        addWaiting();
    }

    @Override
    public void cancelLoading() {
        cancelWaiting();
    }

    @Override
    public void handleError() {

    }

    @Override
    public boolean loadUrl(String url) {
        // Returning false leaves the URL unhandled here, which in AbsZNWebViewProxy.loadUrl means
        // the web view itself loads it.
        return false;
    }

    @Override
    public void startShare(View anchor) {

    }

    @Override
    public void handleBackPressed() {

    }
}
