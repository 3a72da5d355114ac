/*
 * Plays the web page's half of the JS bridge in Robolectric tests. It locates the WebView under a
 * view tree. To call the app, it sends a JSON message that carries "<id>_success" and "<id>_fail"
 * callback ids through the registered JavaScript interface's invoke method, using reflection. The
 * app answers by calling loadUrl, so awaitReply polls the shadow web view's last loaded URL, and
 * parse turns that URL back into a JSON object. Replies are matched to calls by id prefix, and the
 * ids come from one static counter shared by every instance.
 */
package com.pingan.module.course_detail.openplatform;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingan.module.course_detail.openplatform.common.ZNConstants;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the page's side of the bridge in tests: calls window.ZNJSBridge.invoke as
 * WebViewJavascriptBridge.js does, and reads the replies the app hands to loadUrl.
 */
final class BridgePage {
    /**
     * Every reply URL starts with this. parse also requires the URL to end with "');".
     */
    private static final String PREFIX = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
    /**
     * Static and never reset, so ids stay distinct across pages and tests in one JVM.
     */
    private static int sNextId;

    private final WebView mWebView;

    BridgePage(WebView webView) {
        mWebView = webView;
    }

    /**
     * The page shown in a screen.
     */
    static BridgePage find(View root) {
        WebView webView = findWebView(root);
        return webView == null ? null : new BridgePage(webView);
    }

    /**
     * Depth-first search in child order. It returns the first WebView found, or null when the tree
     * holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The Robolectric shadow belongs to the platform WebView, so the wrapper's inner view is cast
     * to it.
     */
    android.webkit.WebView systemWebView() {
        return (android.webkit.WebView) mWebView.getView();
    }

    ShadowWebView shadow() {
        return shadowOf(systemWebView());
    }

    /**
     * Calls a function and waits (up to 10 s) for its reply: {state, responseId, responseData}
     * with responseData parsed, or null when none came.
     */
    JsonObject call(String function, JsonObject data) throws Exception {
        // For example, the third call in a run uses "cb_3", and its reply id is "cb_3_success" or
        // "cb_3_fail".
        String id = "cb_" + (++sNextId);
        send(function, data, id);
        return awaitReply(id, 10000);
    }

    void send(String function, JsonObject data, String id) throws Exception {
        // Works on a copy, so the callback ids are never added to the caller's object. A null data
        // becomes an empty message.
        JsonObject message = data == null ? new JsonObject() : data.deepCopy();
        message.addProperty("successCallbackId", id + "_success");
        message.addProperty("failCallbackId", id + "_fail");
        Object bridge = shadow().getJavascriptInterface(ZNConstants.JSBridge.JS_INTERFACE_NAME);
        bridge.getClass().getMethod("invoke", String.class, String.class).invoke(bridge, function, message.toString());
    }

    /**
     * Each round idles the main looper so posted bridge work runs, then inspects only the last
     * loaded URL. A reply that a later loadUrl overwrites is therefore never seen. Matching on id
     * + "_" keeps "cb_1" from taking "cb_10_success". Rounds sleep 10 ms and stop at the deadline
     * with null.
     */
    JsonObject awaitReply(String id, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            JsonObject reply = parse(shadow().getLastLoadedUrl());
            if (reply != null && reply.get("responseId").getAsString().startsWith(id + "_")) {
                return reply;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Decodes a reply URL as the page's JavaScript would: the single-quoted literal, then JSON.
     */
    static JsonObject parse(String url) {
        if (url == null || !url.startsWith(PREFIX) || !url.endsWith("');")) {
            return null;
        }
        // Drops the prefix and the three closing characters "');".
        String literal = url.substring(PREFIX.length(), url.length() - 3);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A bare quote would end the JavaScript literal early, so it fails the test instead of
            // being read past.
            if (c == '\'') {
                throw new IllegalStateException("unescaped quote ends the literal: " + url);
            }
            // A backslash keeps the next character as it is, for example \' gives ' and \\ gives
            // \.
            if (c == '\\') {
                c = literal.charAt(++i);
            }
            text.append(c);
        }
        JsonObject reply = JsonParser.parseString(text.toString()).getAsJsonObject();
        JsonElement data = reply.get("responseData");
        // When responseData arrives as a JSON string, it is parsed again so callers can read its
        // fields. Object values are left unchanged.
        if (data != null && data.isJsonPrimitive()) {
            reply.add("responseData", JsonParser.parseString(data.getAsString()));
        }
        return reply;
    }
}
