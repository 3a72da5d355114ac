/*
 * Builds the single sign-on request by posting the caller's JSON body to the login path through
 * OPHttp, and the listener gets the reply. OPLoginResponse holds that reply: an error code, its
 * message and the one-time code.
 */
package com.pingan.module.course_detail.openplatform.http;

import com.pingan.jar.utils.http.BaseHttpController;

/**
 * 开放平台单点登录: {"corpId": "..."} gives a one-time code for the page's corp.
 */
public class OPLoginHttpClient {
    public static final String PATH = "/learn/app/clientapi/openplatform/login.do";

    public void request(BaseHttpController.HttpListener listener, String jsonBody) {
        OPHttp.request(PATH, jsonBody, listener);
    }

    public static class OPLoginResponse {
        private int errcode;
        private String errmsg;
        private String code;

        public boolean isSuccess() {
            // An errcode of 0 counts as success. Any other value is paired with errmsg.
            return errcode == 0;
        }

        public String getCode() {
            return code;
        }

        public int getErrcode() {
            return errcode;
        }

        public String getErrmsg() {
            return errmsg;
        }
    }
}
