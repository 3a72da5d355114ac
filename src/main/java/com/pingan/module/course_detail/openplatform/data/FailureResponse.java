package com.pingan.module.course_detail.openplatform.data;

/**
 * The data of a failure reply, as the page's fail callback receives it.
 */
public class FailureResponse {
    private int errCode;
    private String errMsg;

    public FailureResponse(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
