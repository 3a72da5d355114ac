/*
 * Sends form-encoded POST requests to SERVER_HOST plus a path, then turns the JSON reply into a
 * typed object. The public post wraps the blocking, string-returning post in a Flowable, so no
 * network work starts until something subscribes. The request and the Gson parse run on whichever
 * thread the subscription uses. The string post puts the current user's sid and umId ahead of the
 * caller's params, builds the body, and reads the whole reply as UTF-8.
 */
package com.pingan.common.core.http.core;

import com.google.gson.Gson;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * 接口类（api.*）共用的请求：表单 POST 到 SERVER_HOST + path，带上当前用户的 sid、umId，
 * 返回的 JSON 按 type 解析。
 */
public class ZNApiClient {

    private static final Gson GSON = new Gson();

    public static <T> Flowable<T> post(final String path, final Map<String, String> params, final Type type) {
        return Flowable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // An IOException or a Gson parse exception thrown inside call reaches the
                // subscriber as onError, because Flowable.fromCallable routes it there.
                return GSON.fromJson(post(path, params), type);
            }
        });
    }

    static String post(String path, Map<String, String> params) throws IOException {
        // The LinkedHashMap keeps sid and umId first in the body. A caller param with the same key
        // replaces their value but not their position.
        Map<String, String> all = new LinkedHashMap<String, String>();
        all.put("sid", LoginBusiness.getInstance().getSid());
        all.put("umId", LoginBusiness.getInstance().getUmid());
        if (params != null) {
            all.putAll(params);
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            // A null value drops its key from the body entirely rather than sending it empty.
            if (e.getValue() == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(PAConfig_ZhiNiao.getConfig("SERVER_HOST") + path)
                .openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, fails the call with the status
            // and path in the message.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Copies 4 KB at a time until read stops returning a positive count.
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            // Disconnect runs even when writing, the status check or reading throws.
            conn.disconnect();
        }
    }
}
