/*
 * The five page kinds a web page can be opened as; NORMAL is WebViewParam's default.
 */
package com.pingan.common.core.bean.webview;

/**
 * 网页页面的类型
 */
public enum WebViewType {
    NORMAL, WEB_BACK, WORDDRAFT, EXAM, EXAM_TRAINING
}
