/*
 * Drives a web fragment end to end under Robolectric. The SDK is initialised on a plain host
 * activity, and ZnNavigation pushes an ExampleWebVIewFragment whose WebViewParam points at the
 * upload page on StandInServer. The intent that push records is then used to build the real
 * DetailActivity. The test reaches the page's WebView through BridgePage and calls its
 * WebViewClient and WebChromeClient by hand. It checks the fragment's waiting flag across a failed
 * load and a successful one, and checks that a chooser result delivered to the activity comes back
 * through the page's ValueCallback.
 */
package com.pingan.module.course_detail.openplatform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pingan.base.activity.DetailActivity;
import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.ZNSDKManager;
import com.pingan.module.course_detail.ZnNavigation;
import com.pingan.module.course_detail.openplatform.iweb.ExampleWebVIewFragment;
import com.pingan.module.course_detail.openplatform.iweb.widget.WebViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    @Test
    public void s9_bridgePageInAFragmentWithLoadingAndFileChooser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZNSDKManager.getInstance().init(host, "prd");
        WebViewParam param = new WebViewParam();
        String url = StandInServer.ADDRESS + "h5/upload.html";
        param.setUrl(url);
        ExampleWebVIewFragment fragment = ExampleWebVIewFragment.newInstance(param);
        ZnNavigation.getInstance().pushFragmentToDetail(host, fragment);
        // Robolectric does not start activities on its own, so the push only records its intent;
        // that intent is read here and launched with setup() so DetailActivity's views exist for
        // the lookups below.
        Intent intent = shadowOf(host).getNextStartedActivity();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        WebViewContainer container = (WebViewContainer) activity.findViewById(R.id.example_webView_container);
        assertEquals(1, container.getContainer().getChildCount());
        assertNotNull(container.getWebView());
        BridgePage page = BridgePage.find(container);
        // The shadow records each loadUrl argument instead of fetching it, so the last loaded URL
        // shows what the fragment asked the WebView to open.
        assertEquals(url, page.shadow().getLastLoadedUrl());

        page.shadow().getWebViewClient().onPageStarted(page.systemWebView(), url, null);
        assertTrue(fragment.isWaiting());
        // An error for the same URL must clear the waiting state set by onPageStarted; otherwise a
        // failed load would leave the loading state on.
        page.shadow().getWebViewClient().onReceivedError(page.systemWebView(), -2, "offline", url);
        assertFalse(fragment.isWaiting());
        page.shadow().getWebViewClient().onPageStarted(page.systemWebView(), url, null);
        page.shadow().getWebViewClient().onPageFinished(page.systemWebView(), url);
        assertFalse(fragment.isWaiting());
        // After a finished load the last recorded URL is a javascript: one, so finishing the page
        // runs script through loadUrl, which replaces the page URL in the shadow's record.
        assertTrue(page.shadow().getLastLoadedUrl().startsWith("javascript:"));

        final List<Uri[]> chosen = new ArrayList<>();
        page.shadow().getWebChromeClient().onShowFileChooser(page.systemWebView(), new android.webkit.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, null);
        // The file chooser is expected as a startActivityForResult with ACTION_CHOOSER; no chooser
        // params are passed to onShowFileChooser.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Idle the main looper so any result delivery posted by the activity runs before the
        // callback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen.size());
        // Exactly one callback arrives, carrying the picked URI as a one-element array.
        assertArrayEquals(new Uri[]{picked}, chosen.get(0));
    }
}
