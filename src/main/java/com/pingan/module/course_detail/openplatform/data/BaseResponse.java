package com.pingan.module.course_detail.openplatform.data;

/**
 * The message handed to WebViewJavascriptBridge._handleMessageFromNative: the callback to run and
 * its data as a JSON string.
 */
public class BaseResponse {
    private boolean state;
    private String responseId;
    private String responseData;

    public void setState(boolean state) {
        this.state = state;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }
}
