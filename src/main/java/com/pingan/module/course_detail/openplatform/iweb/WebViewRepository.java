/*
 * Static, process-wide registry that gives each web view its own map from string key to View, so
 * views registered for one web view are looked up by key and dropped together when logout is
 * called for it.
 */
package com.pingan.module.course_detail.openplatform.iweb;

import android.view.View;

import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewRepository {
    private static final ConcurrentHashMap<IZNWebView, HashMap<String, View>> viewMapRepository = new ConcurrentHashMap<>();


    public static void putView(IZNWebView webView, String key, View view) {
        HashMap<String, View> map;
        // The first put for a web view creates its map.
        if (!viewMapRepository.containsKey(webView)) {
            map = new HashMap<>();
            viewMapRepository.put(webView, map);
        } else {
            map = viewMapRepository.get(webView);
        }
        if (map != null) {
            map.put(key, view);
        }
    }

    public static <T extends View> T getView(IZNWebView webView, String key) {
        // An unknown web view or an unknown key both give null.
        if (!viewMapRepository.containsKey(webView)) {
            return null;
        }
        HashMap<String, View> map = viewMapRepository.get(webView);
        if (map != null) {
            return (T) map.get(key);
        }
        return null;
    }

    public static void removeView(IZNWebView webView, String key) {
        if (!viewMapRepository.containsKey(webView)) {
            return;
        }
        HashMap<String, View> map = viewMapRepository.get(webView);
        if (map != null) {
            map.remove(key);
        }
    }

    public static void logout(IZNWebView webView) {
        if (!viewMapRepository.containsKey(webView)) {
            return;
        }
        // The web view's map is removed from the registry first, then cleared.
        HashMap<String, View> map = viewMapRepository.remove(webView);
        if (map != null) {
            map.clear();
        }
    }
}
