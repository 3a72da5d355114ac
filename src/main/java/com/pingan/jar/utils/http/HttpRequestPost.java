/*
 * Sends a form POST through HttpUtils.post and wraps the reply's text, its parsed JSON and the url
 * in a Response whose type stays 0.
 */
package com.pingan.jar.utils.http;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

public class HttpRequestPost {

    /** 报文不是 JSON 时抛出 JSONException */
    public static Response requestPost(String url, List<NameValuePair> params, boolean isGzip)
            throws IOException, JSONException {
        String body = HttpUtils.post(url, params, isGzip);
        return new Response(url, body, new JSONObject(body));
    }
}
