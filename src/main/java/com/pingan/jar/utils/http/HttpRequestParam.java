/*
 * Fills a request's url, method and ordered list of name-value pairs, which HttpUtils.encode later
 * writes into the query or form body.
 */
package com.pingan.jar.utils.http;

import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpRequestParam extends HttpRequestParamBase {

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void addBodyParameter(String key, String value) {
        // This value is URL-encoded at send time.
        bodyParams.add(new BasicNameValuePair(key, value));
    }

    /** 值在加入时按 UTF-8 编码，发送时不再编码 */
    public void addURLEncoderBodyParameter(String key, String value) {
        try {
            bodyParams.add(new EncodedNameValuePair(key, value == null ? null : URLEncoder.encode(value, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is unavailable, the raw value is kept as a plain pair, so it is still
            // encoded when sent.
            bodyParams.add(new BasicNameValuePair(key, value));
        }
    }

    /** 已编码的参数值 */
    static class EncodedNameValuePair extends BasicNameValuePair {
        /**
         * HttpUtils.encode recognises this type by instanceof and writes its value as is; only the
         * name is encoded again.
         */
        EncodedNameValuePair(String name, String value) {
            super(name, value);
        }
    }
}
