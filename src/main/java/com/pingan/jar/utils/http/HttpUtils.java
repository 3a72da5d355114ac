/*
 * Sends requests over the shared HttpClient from HttpInit and returns the reply body as UTF-8
 * text. Every path first checks connectivity, then builds its request. get and post encode
 * parameters through encode and ask for gzip when told to. execute runs the request, rejects any
 * status but 200 and unzips a gzip body. requestGet and requestPost add JSON parsing without gzip,
 * and uploads use a separate upload client that is closed after each call.
 */
package com.pingan.jar.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.jar.utils.common.CustomMultipartEntity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * 基于 HttpInit 的 HttpClient 发送请求
 */
public class HttpUtils {

    /** 没有可用网络 */
    public static class NoNetworkException extends IOException {
        /**
         * Extends IOException, so callers that catch IOException also catch the offline case.
         */
        public NoNetworkException() {
            super("no network");
        }
    }

    public static JSONObject requestGet(String url, List<NameValuePair> params)
            throws NoNetworkException, IOException, JSONException {
        return new JSONObject(get(url, params, false));
    }

    public static JSONObject requestPost(String url, List<NameValuePair> params)
            throws NoNetworkException, IOException, JSONException {
        return new JSONObject(post(url, params, false));
    }

    /** multipart 上传：表单字段 form 加上文件字段 fileField，返回报文原文 */
    public static String uploadFileWithProgress(String url, List<NameValuePair> form, String fileField, File file,
                                                CustomMultipartEntity.ProgressListener listener) throws IOException {
        checkNetwork();
        HttpPost post = new HttpPost(url);
        post.setEntity(new CustomMultipartEntity(form, fileField, file, listener));
        try {
            return execute(HttpInit.getInstance().getUploadClient(), post);
        } finally {
            // The upload client is closed in finally, so it is released whether the upload
            // succeeds or throws.
            HttpInit.getInstance().closeUploadClient();
        }
    }

    /** GET：参数拼在地址后（addURLEncoderBodyParameter 加入的值已编码，不再编码） */
    static String get(String url, List<NameValuePair> params, boolean gzip) throws IOException {
        checkNetwork();
        String query = encode(params);
        String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpGet get = new HttpGet(full);
        if (gzip) get.setHeader("Accept-Encoding", "gzip");
        return execute(HttpInit.getInstance().getHttpClient(), get);
    }

    /** POST：application/x-www-form-urlencoded，UTF-8 */
    static String post(String url, List<NameValuePair> params, boolean gzip) throws IOException {
        checkNetwork();
        HttpPost post = new HttpPost(url);
        StringEntity entity = new StringEntity(encode(params), "UTF-8");
        entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        post.setEntity(entity);
        if (gzip) post.setHeader("Accept-Encoding", "gzip");
        return execute(HttpInit.getInstance().getHttpClient(), post);
    }

    private static String execute(org.apache.http.client.HttpClient client, HttpUriRequest request) throws IOException {
        HttpResponse response = client.execute(request);
        HttpEntity entity = response.getEntity();
        // The body is read in full before the status is checked. A reply without an entity counts
        // as an empty body.
        byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
        int status = response.getStatusLine().getStatusCode();
        if (status != 200) {
            // Any status other than 200, other 2xx codes included, fails with an IOException
            // naming the status and the request URI.
            throw new IOException("HTTP " + status + " " + request.getURI());
        }
        // Decoding follows the reply's Content-Encoding header, not whether gzip was requested.
        if (response.getFirstHeader("Content-Encoding") != null
                && "gzip".equalsIgnoreCase(response.getFirstHeader("Content-Encoding").getValue())) {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
            body = out.toByteArray();
        }
        // The text is always decoded as UTF-8, whatever charset the reply declares.
        return new String(body, "UTF-8");
    }

    /**
     * Joins pairs as name=value with '&', encoding names and values in UTF-8 except values of
     * EncodedNameValuePair. A null value leaves "name=", and a null list gives "". Example:
     * [("k","a&b"), encoded ("e","%41")] gives "k=a%26b&e=%41".
     */
    static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (NameValuePair p : params) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
            if (p.getValue() != null) {
                sb.append(p instanceof HttpRequestParam.EncodedNameValuePair ? p.getValue()
                        : URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static void checkNetwork() throws NoNetworkException {
        Context context = CommonUtil.getContext();
        // Without a context the check is skipped and the request goes ahead.
        if (context == null) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // count as offline.
        if (info == null || !info.isConnected()) {
            throw new NoNetworkException();
        }
    }
}
