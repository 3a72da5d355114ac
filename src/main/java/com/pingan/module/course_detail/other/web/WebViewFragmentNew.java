package com.pingan.module.course_detail.other.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.common.core.bean.webview.WebViewType;

/**
 * A web page of the course area (an exam, a training, a plain page) shown inside the app. Its
 * type tells the other screens what kind of page is up (audio stops during exams).
 */
public class WebViewFragmentNew extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_TYPE = "type";

    public WebViewType getType() {
        Bundle args = getArguments();
        Object type = args == null ? null : args.getSerializable(ARG_TYPE);
        return type instanceof WebViewType ? (WebViewType) type : WebViewType.NORMAL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
