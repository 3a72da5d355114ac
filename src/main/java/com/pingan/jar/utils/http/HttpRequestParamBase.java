/*
 * Carries one request's settings for subclasses to fill; the getters return the fields directly.
 */
package com.pingan.jar.utils.http;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：地址、方式（0 GET，1 POST）、参数、是否 gzip、页码
 */
public class HttpRequestParamBase {

    protected String url;
    protected int method;
    /**
     * getBodyParams returns this same list, so a caller that changes it changes the request; it
     * starts empty.
     */
    protected List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    protected boolean gzip;
    protected int page;

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    public boolean isGzip() {
        return gzip;
    }

    public int getPage() {
        return page;
    }
}
