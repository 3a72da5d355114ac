/*
 * The two calls a page implements to show and remove its waiting indicator.
 */
package com.pingan.common.core.base;

/**
 * 能显示等待框的页面
 */
public interface BaseView {
    void addWaiting();

    void cancelWaiting();
}
