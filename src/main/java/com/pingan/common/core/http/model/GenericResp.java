/*
 * Reply wrapper whose fields Gson fills. isSuccess compares code with the string "0", so a missing
 * code counts as failure.
 */
package com.pingan.common.core.http.model;

/**
 * 接口通用返回：{"code":"0","message":"","body":...}，code 为 "0" 表示成功
 */
public class GenericResp<T> {

    private String code;
    private String message;
    private T body;

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }

    public boolean isSuccess() {
        return "0".equals(code);
    }
}
