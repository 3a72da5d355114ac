package com.pingan.module.course_detail.openplatform.data;

/**
 * The ids every page call carries (see WebViewJavascriptBridge.js); the task's own fields sit beside
 * them at the top level of the same JSON object.
 */
public class BaseRequest {
    private String successCallbackId;
    private String failCallbackId;

    public String getSuccessCallbackId() {
        return successCallbackId;
    }

    public String getFailCallbackId() {
        return failCallbackId;
    }
}
