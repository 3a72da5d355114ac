/*
 * Makes the open platform's network calls. postJson does the blocking work: it connects to the
 * configured host plus the path, writes the UTF-8 body, and returns the reply as text or throws.
 * request wraps postJson on a shared pool and hands the outcome to the main thread.
 */
package com.pingan.module.course_detail.openplatform.http;

import android.os.Handler;
import android.os.Looper;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The open platform's calls: a JSON body POSTed to a path of SERVER_HOST, the reply's text back.
 */
final class OPHttp {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * A cached pool gives each request an idle or new thread, so calls made at the same time do
     * not queue behind each other.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private OPHttp() {
    }

    /**
     * @return the body of a 2xx reply
     * @throws IOException on a network failure or any other status
     */
    static String postJson(String path, String json) throws IOException {
        // This can block up to the connect and read timeouts, so it must not be called on the main
        // thread.
        HttpURLConnection connection = (HttpURLConnection) new URL(PAConfig_ZhiNiao.getConfig("SERVER_HOST") + path).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // Integer division keeps only the hundreds: 204 gives 2 and passes, while 404 gives 4
            // and throws.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new String(body.toByteArray(), UTF_8);
        } finally {
            // This runs both on success and when an exception is thrown, so the connection is
            // released either way.
            connection.disconnect();
        }
    }

    /**
     * Posts in the background; the listener hears on the main thread: onHttpFinish with the body as
     * the packet's result, or onHttpError(1, response whose message tells the failure).
     */
    static void request(final String path, final String json, final BaseHttpController.HttpListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = postJson(path, json);
                } catch (IOException e) {
                    // String.valueOf turns a null message into the text "null", so message is
                    // never null here.
                    error = String.valueOf(e.getMessage());
                }
                final String result = body;
                final String message = error;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs on the main thread after the network work, so with a
                        // null listener the request is still sent but nobody hears the result.
                        if (listener == null) {
                            return;
                        }
                        // Any 2xx body counts as success, even an empty one; result is null only
                        // when postJson threw an IOException.
                        if (result != null) {
                            BaseReceivePacket packet = new BaseReceivePacket();
                            packet.setResult(result);
                            listener.onHttpFinish(packet);
                        } else {
                            listener.onHttpError(1, new Response(path, message, null));
                        }
                    }
                });
            }
        });
    }
}
