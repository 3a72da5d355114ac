/*
 * Runs one HTTP GET or POST on a shared pool of five threads through an AsyncTask, turns the JSON
 * reply into a BaseReceivePacket with a JsonResult parser, and passes it to an HttpListener. run
 * checks the request parameters and starts an HttpTask. Its doInBackground picks GET or POST from
 * the parameter's method, and its onPostExecute hands the Response to PostResult. GET and POST map
 * each caught exception to a numeric type held in eType, and a nonzero server "code" overrides
 * that type. PostResult sends type 0 with a packet to onHttpFinish and anything else to
 * onHttpError, then clears the listener.
 */
package com.pingan.jar.utils.http;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.bean.HttpException;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.encrypt.MD5;
import com.pingan.jar.utils.log.ErrLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest extends BaseHttpController {

    private static final String TAG = "HttpRequest";
    /**
     * Set only in initParam from HttpError.getInstance, so it stays null with the no-argument
     * constructor, yet PostResult's error path and onPostExecute's null branch both use it.
     */
    private HttpError httpError;

    // 网络请求超时
    public final int LAUNCH_HEAD_TIME_OUT = 5000;

    /**
     * Passes a null parser, so GET and POST skip JSON analysis and build a bare packet around the
     * raw reply.
     */
    public HttpRequest(HttpListener httpListener, HttpRequestParam requestParam) {
        this.initParam(httpListener, requestParam, null);
    }

    public HttpRequest(HttpListener httpListener, HttpRequestParamBase requestParamBase, JsonResult result) {
        this.initParam(httpListener, requestParamBase, result);
    }

    /**
     * Leaves every field unset, so the listener, parameters and parser must come from the setters
     * before run; httpError is not set by this path.
     */
    public HttpRequest() {

    }

    private HttpListener httpListener;
    private HttpRequestParamBase httpRequestParam;
    /**
     * Parser applied to the reply's JSON object by GET and POST; when null, no parsing happens and
     * a fresh BaseReceivePacket is used.
     */
    private JsonResult result;
    private String id;
    /**
     * Response types 41767 and 41766 show the notice in PostResult even when this is false.
     */
    private boolean showDefaultErrorToast = true;// 默认显示错误提示

    /**
     * Shared by every instance and used only by execute(Runnable), so its commands run one at a
     * time in the order they are submitted.
     */
    private static final ScheduledExecutorService singleScheduledThreadPool = Executors
            .newSingleThreadScheduledExecutor();

    /**
     * Static and shared by every instance: on API 11 and above, run submits each HttpTask here, so
     * at most five requests run at once across the app and the rest queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5, new ThreadFactory() {

        // Numbers the threads "HttpRequest-1", "HttpRequest-2" and so on, in creation order.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "HttpRequest-" + mCount.getAndIncrement());
        }
    });

    /**
     * Shared by the constructors that take a listener; it is the only place httpError gets its
     * value.
     */
    private void initParam(HttpListener httpListener, HttpRequestParamBase requestParamBase, JsonResult result) {
        this.httpListener = httpListener;
        this.httpRequestParam = requestParamBase;
        this.result = result;
        this.httpError = HttpError.getInstance();
    }

    /**
     * Wraps the target class in a SimpleJsonResult parser.
     */
    public HttpRequest(HttpListener httpListener, HttpRequestParamBase requestParamBase, Class c) {
        this(httpListener, requestParamBase, new SimpleJsonResult(c));
    }

    /**
     * The isRoot value is never read; choosing this overload alone selects RootJsonResult.
     */
    public HttpRequest(HttpListener httpListener, HttpRequestParam requestParamBase, Class c, boolean isRoot) {
        this(httpListener, requestParamBase, new RootJsonResult(c));
    }

    /**
     * 是否自动显示默认的错误提示
     */
    public void setShowDefaultErrorToast(boolean b) {
        showDefaultErrorToast = b;
    }

    public void setResult(JsonResult result) {
        this.result = result;
    }

    public void setHttpListener(HttpListener httpListener) {
        this.httpListener = httpListener;
    }

    public HttpRequestParamBase getHttpRequestParam() {
        return httpRequestParam;
    }

    public void setHttpRequestParam(HttpRequestParam httpRequestParam) {
        this.httpRequestParam = httpRequestParam;
    }

    /**
     * GET请求
     */
    @Override
    public Response httpRequestGet(HttpRequestParamBase... uri) throws HttpException {
        // The local result is the Response, while this.result is the JsonResult parser field.
        Response result = null;
        HttpException exce = new HttpException();
        BaseReceivePacket receivePacket = null;
        // errorType holds the server's "code"; eType is reset so an exception type from a previous
        // call does not carry over.
        int errorType = 0;
        this.eType = 0;
        String msg = null;
        try {
            ZNLog.d(TAG, "LIP" + "URL" + uri[0].getUrl());
            // Only uri[0] is used; an empty array throws ArrayIndexOutOfBoundsException, which the
            // final catch turns into type 3.
            result = HttpRequestGet.requestGet(uri[0].getUrl(), uri[0].getBodyParams(), uri[0].isGzip());
            if (result != null) {
                if (result != null && this.result != null && result.getJsonObject() != null) {
                    // A reply without "code" defaults to 3 here, so it counts as error type 3,
                    // unlike POST, where the default is 0.
                    errorType = result.getJsonObject().optInt("code", 3);
                    msg = result.getJsonObject().optString("message");
                    if (errorType != 0) {
                        receivePacket = this.result.onJsonAnalysis(result.getJsonObject());
                    } else {
                        receivePacket = this.result.onJsonAnalysis(result.getJsonObject());
                    }
                    ZNLog.d(TAG, "Jsonobject" + result.getJsonObject());
                }
                // Without a parser or JSON, the new packet carries the raw body, the server
                // message and the response URL; a parsed packet keeps its own message and only
                // gets the raw body and URL.
                if (receivePacket == null) {
                    receivePacket = new BaseReceivePacket();
                    receivePacket.setResult(result.getMessage());
                    receivePacket.setMessage(msg);
                    receivePacket.setUrl(result.getUrl());
                } else {
                    receivePacket.setResult(result.getMessage());
                    receivePacket.setUrl(result.getUrl());
                }
                result.setBaseReceivePacket(receivePacket);
            }
        } catch (HttpUtils.NoNetworkException e) {
            ZNLog.printStacktrace(e);
            this.eType = 1;
        } catch (SocketTimeoutException e) {
            ZNLog.printStacktrace(e);
            this.eType = 8;
        } catch (ConnectTimeoutException e) {
            ZNLog.printStacktrace(e);
            this.eType = 8;
        } catch (IOException e) {
            ZNLog.printStacktrace(e);
            this.eType = 1;
        } catch (JSONException e) {
            ZNLog.printStacktrace(e);
            this.eType = 2;
        } catch (JsonSyntaxException e) {
            ZNLog.printStacktrace(e);
            this.eType = 5;
        } catch (NullPointerException e) {
            ZNLog.printStacktrace(e);
            this.eType = 4;
        } catch (IllegalStateException e) {
            ZNLog.printStacktrace(e);
            this.eType = 6;
        } catch (Exception e) {
            ZNLog.printStacktrace(e);
            this.eType = 3;
        } finally {
            // 服务端返回的code优先，否则使用异常类型
            if (result == null) {
                result = new Response();
            }
            // Example: code 1001 with no exception gives type 1001; code 0 and a
            // SocketTimeoutException give 8; if the parser throws after code 1001 was read, the
            // type stays 1001.
            if (errorType != 0) {
                result.setType(errorType);
            } else {
                result.setType(this.eType);
            }
            return result;
        }
    }

    /**
     * Post请求
     */
    @Override
    public Response httpRequestPost(HttpRequestParamBase... uri) throws HttpException {
        Response result = null;

        HttpException exce = new HttpException();
        BaseReceivePacket receivePacket = null;
        int errorType = 0;
        this.eType = 0;
        try {
            ZNLog.d(TAG, "LIP" + "URL" + uri[0].getUrl());
            result = HttpRequestPost.requestPost(uri[0].getUrl(), uri[0].getBodyParams(), uri[0].isGzip());
            if (result != null) {
                if (result != null && this.result != null && result.getJsonObject() != null) {
                    // optInt without a default returns 0 when "code" is absent, so such a POST
                    // reply counts as success unless an exception was caught.
                    errorType = result.getJsonObject().optInt("code");
                    if (errorType != 0) {
                        receivePacket = this.result.onJsonAnalysis(result.getJsonObject());
                    } else {
                        receivePacket = this.result.onJsonAnalysis(result.getJsonObject());
                    }
                    ZNLog.d(TAG, "Jsonobject" + result.getJsonObject());
                }
                // Unlike GET, the packet's URL comes from the request and no server message is
                // set.
                if (receivePacket == null)
                    receivePacket = new BaseReceivePacket();
                receivePacket.setResult(result.getMessage());
                receivePacket.setUrl(uri[0].getUrl());
                result.setBaseReceivePacket(receivePacket);
            }
        } catch (HttpUtils.NoNetworkException e) {
            ZNLog.printStacktrace(e);
            this.eType = 1;
        } catch (SocketTimeoutException e) {
            ZNLog.printStacktrace(e);
            this.eType = 8;
        } catch (ConnectTimeoutException e) {
            ZNLog.printStacktrace(e);
            this.eType = 8;
        } catch (IOException e) {
            ZNLog.printStacktrace(e);
            this.eType = 1;
        } catch (JSONException e) {
            ZNLog.printStacktrace(e);
            this.eType = 2;
        } catch (JsonSyntaxException e) {
            ZNLog.printStacktrace(e);
            this.eType = 5;
        } catch (NullPointerException e) {
            ZNLog.printStacktrace(e);
            this.eType = 4;
        } catch (IllegalStateException e) {
            ZNLog.printStacktrace(e);
            this.eType = 6;
        } catch (Exception e) {
            ZNLog.printStacktrace(e);
            this.eType = 3;
        } finally {
            // 服务端返回的code优先，否则使用异常类型
            if (result == null) {
                result = new Response();
            }
            if (errorType != 0) {
                result.setType(errorType);
            } else {
                result.setType(this.eType);
            }
            return result;
        }
    }

    /**
     * 将获取的网络报文返回给页面
     */
    @Override
    public void PostResult(Response resObject) {

        if (resObject != null) {
            if (httpListener != null) {
                ZNLog.d(TAG, "LIPPostResult");
                try {
                    // Both conditions are needed: if requestGet returned null without throwing,
                    // the fresh Response has type 0 but no packet and goes to onHttpError with
                    // type 0.
                    if (resObject.getType() == 0 && resObject.getBaseReceivePacket() != null) {
                        httpListener.onHttpFinish(resObject.getBaseReceivePacket());
                    } else {
                        httpListener.onHttpError(resObject.getType(), resObject);
                        if (showDefaultErrorToast || resObject.getType() == 41767
                                || resObject.getType() == 41766) {
                            // An empty message (a request that got no body) is read as an empty
                            // object, so onErrorCode gets an empty message.
                            String message = "";
                            // A body that is not JSON throws JSONException, which is logged, and
                            // the message stays empty.
                            try {
                                JSONObject json = new JSONObject(TextUtils.isEmpty(resObject.getMessage()) ? "{}"
                                        : resObject.getMessage());
                                message = json.has("message") ? json.getString("message") : "";
                            } catch (JSONException e) {
                                ZNLog.printStacktrace(e);
                            }
                            httpError.onErrorCode(resObject.getType(), message);

                        }

                        // Every error type except -4 is saved with HttpError's text for that type
                        // and the request URL.
                        if (-4 != resObject.getType()) {
                            ErrLog.saveLog(resObject.getType() + "",
                                    httpError.getErrorString(resObject.getType()), httpRequestParam.getUrl());
                        }

                    }
                } catch (Exception e) {
                    // Exceptions thrown by the listener or the error handling are logged here, so
                    // the listener is still cleared below.
                    ZNLog.printStacktrace(e);
                    ZNLog.d(TAG, "onHttpFinish出错了" + e.getMessage());
                }
            }
        }
        // Cleared even on success or a null Response, so later results reach no listener unless
        // setHttpListener is called again.
        httpListener = null;
    }

    /**
     * 启动获取网络资源线程
     */
    public void run() {
        // Without parameters or a URL, the method logs and returns, and no callback ever fires.
        if (null == this.httpRequestParam || null == this.httpRequestParam.getUrl()) {
            ZNLog.e(TAG, "run 请求参数不能为空");
            return;
        }
        // A new task is built on each call, so repeated run calls start separate requests that
        // share this instance's fields.
        HttpTask getTask = new HttpTask();
        id = MD5.getMD5MessageDigest(this.httpRequestParam.getUrl());
        ZNLog.e(TAG, "LIP增加新任务:" + this.httpRequestParam.getUrl());

        if (getTask.getStatus() == AsyncTask.Status.PENDING) {
            // executeOnExecutor uses the shared five-thread pool; on older platforms, plain
            // execute uses AsyncTask's default executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getTask.executeOnExecutor(executor, this.httpRequestParam);
            } else {
                getTask.execute(this.httpRequestParam);
            }
        } else {
            ZNLog.d(TAG, "此task已被执行");
        }
    }

    /**
     * 请求的任务
     */
    private class HttpTask extends AsyncTask<HttpRequestParamBase, Void, Response> {

        @Override
        protected Response doInBackground(HttpRequestParamBase... uri) {
            Response result = null;
            if (httpRequestParam == null) {
                ZNLog.d(TAG, "亲您还没有设置请求参数哦！！！");
            }
            try {
                // Method 0 means GET and 1 means POST; any other value also falls back to GET.
                switch (httpRequestParam.getMethod()) {
                    case 0:
                        result = httpRequestGet(httpRequestParam);
                        break;

                    case 1:
                        result = httpRequestPost(httpRequestParam);
                        break;

                    default:
                        result = httpRequestGet(httpRequestParam);
                        break;
                }

                // Reads the field for the request itself and the argument only for its page;
                // example: if the parser left the current page at 0 and the parameter's page is 2,
                // the packet's page becomes 2.
                if (uri != null && uri.length > 0 && result != null && result.getBaseReceivePacket() != null) {
                    BaseReceivePacket packet = result.getBaseReceivePacket();
                    if (packet.getCurrentPage() <= 0) {
                        packet.setCurrentPage(uri[0].getPage());
                    }
                }
            } catch (HttpException e) {
                ZNLog.printStacktrace(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Response result) {
            // Runs on the UI thread after doInBackground; a null Response never reaches the
            // listener and is saved as code -1001.
            if (result != null) {
                PostResult(result);
            } else {
                ErrLog.saveLog("-1001", httpError.getErrorString(-1001), httpRequestParam.getUrl());// 统计异常
            }
            super.onPostExecute(result);
        }

    }

    /**
     * This holds the exception type from the last GET or POST, or 0 if none was thrown, and is
     * read in the finally blocks.
     */
    private int eType;

    /**
     * 在单线程调度池中执行任务
     */
    public void execute(Runnable cmd) {
        // Commands from all instances run one after another on the single shared thread.
        singleScheduledThreadPool.execute(cmd);
    }
}
