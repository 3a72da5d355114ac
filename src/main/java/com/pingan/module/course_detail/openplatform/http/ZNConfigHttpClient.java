/*
 * Posts a caller-built JSON body to the config path through OPHttp, and the listener gets the
 * reply. ConfigRequestModel holds what is to be signed: the page url, the corp, the JS APIs it
 * asks for, a nonce and a timestamp. It is filled through setters only, so it is meant to be
 * serialised, not read back. ConfigResponseModel holds the server's signature with an error code
 * and message.
 */
package com.pingan.module.course_detail.openplatform.http;

import com.pingan.jar.utils.http.BaseHttpController;

/**
 * 开放平台页面鉴权: the server signs the page's url, corp, nonce and time; the task checks the
 * signature the page was given against it.
 */
public class ZNConfigHttpClient {
    public static final String PATH = "/learn/app/clientapi/openplatform/config.do";

    public void request(BaseHttpController.HttpListener listener, String jsonBody) {
        OPHttp.request(PATH, jsonBody, listener);
    }

    public static class ConfigRequestModel {
        private String url;
        private String corpId;
        /**
         * The list of bridge APIs the page asks to use; it is sent along with the values that are
         * signed.
         */
        private String[] jsApiList;
        private String nonceStr;
        private int timeStamp;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }

        public void setJsApiList(String[] jsApiList) {
            this.jsApiList = jsApiList;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public void setTimeStamp(int timeStamp) {
            this.timeStamp = timeStamp;
        }
    }

    public static class ConfigResponseModel {
        private int errcode;
        private String errmsg;
        /**
         * Keeps the server's field name with its underscore; the getter below uses the same
         * spelling.
         */
        private String sign_encrypt;

        public boolean isSuccess() {
            // Only an errcode of 0 counts as success. On any other value, errmsg carries the
            // reason and sign_encrypt is not to be compared.
            return errcode == 0;
        }

        public int getErrcode() {
            return errcode;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public String getSign_encrypt() {
            return sign_encrypt;
        }
    }
}
