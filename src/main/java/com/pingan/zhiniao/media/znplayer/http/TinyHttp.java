/*
 * Sends form-encoded POST requests on a shared cached thread pool and hands each result back on
 * the main thread. post encodes the parameters, and request does the blocking connection and
 * returns the body. The body is parsed as JSON whose status, msg and data fields decide the
 * outcome, and deliver calls success only for status 0 and fail otherwise. Any exception along the
 * way, including a non-200 reply or an unparseable body, becomes NET_ERROR with the exception
 * message.
 */
package com.pingan.zhiniao.media.znplayer.http;

import android.os.Handler;
import android.os.Looper;

import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 小型 HTTP 客户端：后台线程发出表单 POST，结果在主线程回调。
 * 服务端返回 {"status":0,"msg":"","data":{}}，status 非 0 为失败；网络错误为 NET_ERROR。
 */
public class TinyHttp {
    public static final int NET_ERROR = -1;
    private static final int TIMEOUT = 15000;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent posts do not
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface CallBack {
        void success(JSONObject data);

        void fail(int status, String msg);
    }

    public static void post(final String url, final Map<String, String> params, final CallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String msg;
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(request(url, encode(params)));
                    // A reply without a status field counts as NET_ERROR, so it is reported as a
                    // failure.
                    status = json.optInt("status", NET_ERROR);
                    msg = json.optString("msg");
                    data = json.optJSONObject("data");
                    // success always receives a non-null object, which is empty when the reply had
                    // no data object.
                    if (data == null) {
                        data = new JSONObject();
                    }
                } catch (Exception e) {
                    ZNMediaLog.e("TinyHttp " + url + " " + e);
                    status = NET_ERROR;
                    // String.valueOf turns a missing message into the text "null" rather than
                    // passing null to fail.
                    msg = String.valueOf(e.getMessage());
                }
                deliver(callBack, status, msg, data);
            }
        });
    }

    private static void deliver(final CallBack callBack, final int status, final String msg, final JSONObject data) {
        // With no callback the request still runs, but its result is dropped.
        if (callBack == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (status == 0) {
                    callBack.success(data);
                } else {
                    callBack.fail(status, msg);
                }
            }
        });
    }

    /**
     * Builds key=value pairs joined by &, each side URL-encoded as UTF-8, with a null value sent
     * as empty; for example, {a: "x y", b: null} gives a=x+y&b=. A null map throws, which post
     * reports as NET_ERROR.
     */
    static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Any status other than 200 is turned into an exception, so post reports it as
            // NET_ERROR.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
            } finally {
                in.close();
            }
            return buffer.toString("UTF-8");
        } finally {
            // Runs whether or not reading failed, so the connection is released each time.
            conn.disconnect();
        }
    }
}
