/*
 * Hosts a bridge web view under the app's title bar. The WebViewParam comes in through the
 * arguments, a ZNWebViewProxy builds and loads the web view, and the fragment forwards lifecycle,
 * result and back events to it. The title bar, its title text and a hidden share button are
 * registered with the proxy under adapter keys. As WebBehaviorListener, the fragment answers the
 * proxy's calls for loading, errors, sharing and back. The face detector view sits over the page,
 * and the page reaches its helper through FaceRecognizeJsInterface.
 */
package com.pingan.module.course_detail.openplatform.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pingan.base.R;
import com.pingan.base.activity.BaseTitleFragment;
import com.pingan.base.activity.widget.TitleItem;
import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.common.core.toast.ToastN;
import com.pingan.common.ui.webview.js.FaceRecognizeJsInterface;
import com.pingan.module.course_detail.openplatform.iweb.ZNWebViewProxy;
import com.pingan.module.course_detail.openplatform.iweb.apdater.WebNavigationAdapter;
import com.pingan.module.course_detail.openplatform.iweb.apdater.WebShareAdapter;
import com.pingan.module.course_detail.openplatform.iweb.helper.WebFaceDetectorHelper;
import com.pingan.module.course_detail.openplatform.iweb.listener.WebBehaviorListener;
import com.pingan.module.course_detail.openplatform.iweb.listener.impl.SimpleWebPageListener;
import com.pingan.module.course_detail.other.web.JSInterfaceHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * A bridge page (the learning site, notes, handouts) under the app's title bar. The page may set
 * the title and bar colours, show a share button and take the back key. An exam page runs its face
 * check through window.FaceRecognize (WebFaceDetectorHelper, its face box over the page).
 */
public class ZNFragment extends BaseTitleFragment implements WebBehaviorListener {
    /**
     * Argument key under which newInstance stores the WebViewParam and onCreateView reads it.
     */
    private static final String KEY_PARAM = "param";

    private WebViewParam mParam;
    private ZNWebViewProxy mProxy;
    private WebFaceDetectorHelper mFaceHelper;

    public static ZNFragment newInstance(WebViewParam param) {
        ZNFragment fragment = new ZNFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARAM, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Missing arguments or a missing parameter fall back to an empty WebViewParam, so later
        // getTitle and getUrl calls never meet a null mParam.
        mParam = getArguments() == null ? null : (WebViewParam) getArguments().getSerializable(KEY_PARAM);
        if (mParam == null) {
            mParam = new WebViewParam();
        }
        LinearLayout container = new LinearLayout(getActivity());
        // The fragment is passed twice, as host and as the WebBehaviorListener.
        mProxy = new ZNWebViewProxy(this, mParam, this);
        // Without a web view the fragment shows an empty container and returns early. mFaceHelper
        // then stays null, which is why the lifecycle methods check it, and no title bar views are
        // registered.
        if (mProxy.getIZNWebView() == null) {
            return container;
        }
        mProxy.addWebView(container);
        // The FrameLayout adds the face view after the page container, so it draws over the page.
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(container);
        View face = inflater.inflate(com.pingan.module.course_detail.R.layout.web_face_detector_layout, root, false);
        root.addView(face);
        mFaceHelper = new WebFaceDetectorHelper(this, face, new JSInterfaceHelper(mProxy.getWebView()));
        mProxy.getWebView().addJavascriptInterface(new FaceRecognizeJsInterface(mFaceHelper), FaceRecognizeJsInterface.NAME);
        mProxy.setPageListener(new SimpleWebPageListener() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // The page's title is used only when the parameter gives none and the title does
                // not start with "http". For example, an empty parameter title and a page title
                // "Notes" set the bar to "Notes", while a title that is an address is skipped.
                if (TextUtils.isEmpty(mParam.getTitle()) && title != null && !title.startsWith("http")) {
                    setBaseTile(title);
                }
            }
        });
        // A null parameter title becomes empty text rather than null.
        TitleItem titleItem = getTitleBar().setText(R.id.header_title, mParam.getTitle() == null ? "" : mParam.getTitle());
        mProxy.registerView(WebNavigationAdapter.KEY_TITLE_BAR, getTitleBar());
        mProxy.registerView(WebNavigationAdapter.KEY_TITLE, titleItem.getTextView());
        TitleItem shareItem = getTitleBar().setText(R.id.header_right_1, "分享");
        // The share button starts hidden and is registered so the share adapter can reach it.
        shareItem.setVisibility(View.GONE);
        mProxy.registerView(WebShareAdapter.KEY_SHARE_BUTTON, shareItem);
        // The bar is hidden only after its views are registered, so the proxy still holds them.
        if (mParam.isNoTitle()) {
            getTitleBar().setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProxy.onActivityCreated(savedInstanceState);
        // The url is loaded only after the proxy's onActivityCreated; an empty url loads nothing.
        if (!TextUtils.isEmpty(mParam.getUrl())) {
            mProxy.loadUrl(mParam.getUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mProxy.onResume();
        if (mFaceHelper != null) {
            mFaceHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFaceHelper != null) {
            mFaceHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The face helper is released before the proxy.
        if (mFaceHelper != null) {
            mFaceHelper.onDestroy();
        }
        mProxy.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mProxy.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mProxy.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key and the back arrow go to the page first, then back in its history, and close
     * the screen last.
     */
    @Override
    public boolean onBackPressed() {
        mProxy.handleBackPressed();
        // Returns true in every case, so the key is never passed on to the host's default
        // handling.
        return true;
    }

    @Override
    public void onTitleClick(View v) {
        // Only the back arrow is routed to the proxy; other title items keep the base behaviour.
        if (v.getId() == R.id.header_back) {
            onBackPressed();
        } else {
            super.onTitleClick(v);
        }
    }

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
        // The toast is skipped once the fragment has no Activity.
        if (getActivity() != null) {
            ToastN.show(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns false for every url.
     */
    @Override
    public boolean loadUrl(String url) {
        return false;
    }

    /**
     * Starting a share clicks the given anchor, such as the registered share button; a null anchor
     * does nothing.
     */
    @Override
    public void startShare(View anchor) {
        if (anchor != null) {
            anchor.performClick();
        }
    }

    /**
     * Called by the proxy; it goes on to realHandleBackPressed, not back to handleBackPressed.
     */
    @Override
    public void handleBackPressed() {
        mProxy.realHandleBackPressed();
    }
}
