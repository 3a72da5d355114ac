package com.pingan.module.course_detail.openplatform.iweb.helper;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.common.core.toast.ToastN;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Settings and checks every bridge page shares.
 */
public final class CommonWebHelper {
    /**
     * A panorama page's url carries this word; its large scenes are kept in the web cache.
     */
    private static final String PANORAMA = "panorama";
    /**
     * A ZZ page that failed shows its reason in this query parameter.
     */
    private static final String ZZ_ERROR_MESSAGE = "errMsg";

    private CommonWebHelper() {
    }

    public static void openPanoramaCache(WebView webView, WebViewParam param) {
        if (webView == null || param == null || TextUtils.isEmpty(param.getUrl())) {
            return;
        }
        if (param.getUrl().contains(PANORAMA)) {
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    public static void handleZZErrorToast(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            String message = Uri.parse(url).getQueryParameter(ZZ_ERROR_MESSAGE);
            if (!TextUtils.isEmpty(message)) {
                ToastN.show(activity, message, Toast.LENGTH_SHORT);
            }
        } catch (UnsupportedOperationException e) {
            // not a hierarchical url: nothing to show
        }
    }
}
