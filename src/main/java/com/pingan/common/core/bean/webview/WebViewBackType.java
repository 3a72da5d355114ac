package com.pingan.common.core.bean.webview;

/**
 * 返回键的行为：BACKSPACE 网页后退，HOME 直接关闭页面
 */
public enum WebViewBackType {
    BACKSPACE, HOME
}
