/*
 * Checked exception for failed network requests, optionally carrying a message.
 */
package com.pingan.common.core.bean;

/**
 * 网络请求失败
 */
public class HttpException extends Exception {

    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }
}
