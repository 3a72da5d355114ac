/*
 * Shows a web page in a full-window web view. onCreate reads the title and address from the
 * launching intent, turns on hardware acceleration for the window, enables JavaScript, and loads
 * the address through LoadUrl. Links followed in the page load back into the same view through the
 * inner client, and load errors go to the error log. While a fragment sits on the back stack,
 * touches on the page are swallowed. onDestroy hands the view to WebViewSettingUtil and clears the
 * field, so LoadUrl can only be used between onCreate and onDestroy.
 */
package com.pingan.module.course_detail.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pingan.base.activity.BaseActivity;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.ui.webview.WebViewSettingUtil;
import com.pingan.jar.utils.log.ErrLog;
import com.pingan.module.course_detail.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;

public class CMFlashUI extends BaseActivity {

    private WebView webview = null;
    /**
     * Keys under which the launching intent carries the page title and the address to load.
     */
    public static final String cTitle = "com.wunding.mlplayer.CMWmlUI.title";
    public static final String cUrl = "com.wunding.mlplayer.CMWmlUI.url";
    public static final String cType = "com.wunding.mlplayer.CMWmlUI.type";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flash);
        webview = (WebView) findViewById(R.id.webview);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);

        String title = getIntent().getStringExtra(cTitle);

        setTitle(title);
        setLeftBack();

        // The flag value is looked up by reflection on WindowManager.LayoutParams. If the field is
        // missing or unreadable, the exceptions are only logged and the literal below is kept as
        // the fallback, so setFlags runs on this branch either way.
        if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= 11)// 判断系统版本
        {
            // 开启GPU加速
            int flag = 0x1000000;
            try {
                Field field;
                field = WindowManager.LayoutParams.class.getDeclaredField("FLAG_HARDWARE_ACCELERATED");
                try {
                    field.setAccessible(true);
                    flag = field.getInt(null);
                } catch (IllegalArgumentException e) {
                    ZNLog.printStacktrace(e);
                } catch (IllegalAccessException e) {
                    ZNLog.printStacktrace(e);
                }
            } catch (SecurityException e) {
                ZNLog.printStacktrace(e);
            } catch (NoSuchFieldException e) {
                ZNLog.printStacktrace(e);
            }
            // Passing the same value as both flags and mask sets only that bit and leaves the
            // window's other flags unchanged.
            getWindow().setFlags(flag, flag);
        }
        webview.getSettings().setJavaScriptEnabled(true);
        // Removes these three named JavaScript interfaces right after JavaScript is enabled, so
        // scripts in the loaded page cannot call objects registered under those names.
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.setWebViewClient(new WDWebViewClient());
        webview.setOnTouchListener(webviewTouchListener);
        // The address comes from the cUrl extra; a missing or empty one leaves the view blank.
        LoadUrl(getIntent().getStringExtra(cUrl));

    }

    View.OnClickListener mCloseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    @Override
    protected void onDestroy() {
        if (webview != null) {
            WebViewSettingUtil.destroy(webview);
            webview = null;
        }
        super.onDestroy();
    }

    final class WDWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the address into the same view and returning true keeps each navigation
            // inside this activity instead of handing it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The numeric error code is turned into a string and logged together with the failing
            // address.
            ErrLog.saveLog(errorCode + "", "视频课件加载失败", failingUrl);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void LoadUrl(String url) {

        // Null and empty addresses are ignored; webview must still be non-null here.
        if (url != null && url.length() > 0)
            webview.loadUrl(url);
    }

    View.OnTouchListener webviewTouchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch, so the page gets no input while any fragment is
            // on the back stack; otherwise the web view handles it normally.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                return true;
            }
            return false;
        }
    };
}
