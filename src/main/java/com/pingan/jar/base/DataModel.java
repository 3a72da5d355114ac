/*
 * Runnable that loads data from a local store and from the network in a chosen order and reports
 * results through a DBController.CallBack on the main thread. run, on whatever thread executes it,
 * either reads the store via onGetDB and posts the list, or posts a message that starts the HTTP
 * request. The main-looper handler decides which callbacks fire: with the store first, it reports
 * a non-empty cached list and then starts the request if isLoadHttp is set; with the network
 * first, an HTTP error falls back to reading the store. Successful responses are saved via
 * onSaveDB on DBController's worker before being posted back, and cancel only suppresses
 * callbacks.
 */
package com.pingan.jar.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.HttpRequestParamBase;
import com.pingan.jar.utils.http.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * DB及网络数据请求model，重写onGetDB() ，onSaveDB()函数实现对DB的查询及保存
 */
public abstract class DataModel<DBType, HttpType> implements Runnable {

    /**
     * DB_PRIORITY and HTTP_PRIORITY have the same values as the private DB_TYPE and HTTP_TYPE, so
     * the public load order doubles as the handler's message codes.
     */
    public static final int DB_PRIORITY = 0;
    public static final int HTTP_PRIORITY = 1;
    private static final int DB_TYPE = 0;
    /**
     * Message code, separate from the two result codes, telling the handler to start the request
     * from the main thread.
     */
    protected static final int HTTP_REQUEST = 2;
    private static final int HTTP_TYPE = 1;
    private BaseHttpController.JsonResult jsonModel;

    private int loadType;
    private HttpRequestParamBase httpParam;
    private DBController.CallBack callBack;
    private Object tag;
    private Map<String, Object> dbParam;
    private boolean isCancel;
    private boolean isLoadDB = true;
    private boolean isLoadHttp = true;
    /**
     * Set once the store has delivered a non-empty list; later HTTP errors are then reported only
     * for the "E22022" code.
     */
    private boolean isDBSuccess = false;

    public DataModel(HttpRequestParamBase httpParam,
                     Map<String, Object> dbParam, DBController.CallBack callBackInWorkTh,
                     BaseHttpController.JsonResult result) {
        this(httpParam, dbParam, callBackInWorkTh, null, result);
    }

    public DataModel(HttpRequestParamBase httpParam,
                     Map<String, Object> dbParam, DBController.CallBack callBackInWorkTh, Object tag,
                     BaseHttpController.JsonResult result) {
        // Without an explicit load order, the store is read before the network.
        this(httpParam, dbParam, callBackInWorkTh, DB_PRIORITY, tag, result);
    }

    public DataModel(HttpRequestParamBase httpParam,
                     Map<String, Object> dbParam, DBController.CallBack callBackInWorkTh,
                     int loadType, BaseHttpController.JsonResult result) {
        this(httpParam, dbParam, callBackInWorkTh, loadType, null, result);
    }

    public DataModel(HttpRequestParamBase httpParam,
                     Map<String, Object> dbParam, DBController.CallBack callBackInWorkTh,
                     int loadType, Object tag, BaseHttpController.JsonResult result) {
        this.httpParam = httpParam;
        this.callBack = callBackInWorkTh;
        this.dbParam = dbParam;
        this.loadType = loadType;
        this.tag = tag;
        jsonModel = result;
    }

    @Override
    public void run() {
        // onGetDB runs synchronously on the thread executing run, and only its result is handed to
        // the main thread.
        if (loadType == DB_TYPE)// 先加载数据库
        {
            List<DBType> dbModel = onGetDB(dbParam);
            sendDB(dbModel);
        } else// 先请求网络
        {
            sendHttp();
        }

    }

    /**
     * Bound to the main looper, so every callback and each httpRequest started from a message run
     * on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DB_TYPE: {

                    if (isLoadDB) {
                        List<DBType> list = (List<DBType>) msg.obj;
                        // 数据库无数据且之后不会再请求网络时回调错误
                        if ((list == null || list.size() == 0)
                                && isLoadDB
                                && (loadType == DB_TYPE && !isLoadHttp || loadType == HTTP_TYPE)) {
                            if (isCancel)
                                return;
                            if (callBack != null)
                                callBack.onError(-1, null);
                        } else if (list != null && list.size() != 0
                                && callBack != null && !isCancel) {
                            callBack.onSuccess(list, null, tag);
                            isDBSuccess = true;
                        }
                    }
                    // After a store result, a store-first model always moves on to the request
                    // unless isLoadHttp is false or the cancelled-error branch returned early.
                    if (loadType == DB_TYPE && isLoadHttp)
                        httpRequest();
                    break;
                }
                case HTTP_TYPE: {
                    if (isCancel) {
                        return;
                    }

                    Object model = msg.obj;
                    // A network result is delivered as the second argument with the list argument
                    // null, unlike a store result.
                    if (callBack != null)
                        callBack.onSuccess(null, model, tag);
                    break;
                }
                case HTTP_REQUEST: {
                    httpRequest();
                    break;
                }
                default:
                    break;
            }
        }

    };

    private void httpRequest() {
        BaseHttpController.HttpListener listener = new BaseHttpController.HttpListener() {
            @Override
            public void onHttpFinish(final BaseReceivePacket baseReceivePacket) {
                // Saving happens on DBController's worker before the message is posted, so the
                // store already holds the response when the callback fires.
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {

                        BaseReceivePacket responseBean = baseReceivePacket;
                        if (isLoadDB)
                            onSaveDB((HttpType) responseBean, dbParam);
                        Message message = new Message();
                        message.obj = responseBean;
                        message.what = HTTP_TYPE;
                        handler.sendMessage(message);
                    }
                };
                DBController.getInstance().load(runnable);
            }

            @Override
            public void onHttpError(int error, final Response resultString) {
                // Network-first: the error itself is not reported; the store is read instead, and
                // an empty read produces onError(-1, null) in the handler.
                if (loadType == HTTP_TYPE) {
                    DBController.getInstance().load(new Runnable() {

                        @Override
                        public void run() {
                            List<DBType> list = onGetDB(dbParam);
                            sendDB(list);

                        }
                    });

                } else {
                    // Store-first: the error body's "code" is read, staying "" when there is no
                    // response or JSON. Example: cached data shown so isDBSuccess is true, error
                    // code "E500" → no callback; code "E22022" → onError still fires.
                    String code = "";
                    if (null != resultString) {
                        JSONObject obj = resultString.getJsonObject();

                        if (null != obj) {
                            code = obj.optString("code");
                        }
                    }

                    // 数据库未成功返回数据，或为该错误码时，回调错误
                    if (!isDBSuccess || "E22022".equals(code)) {
                        if (isCancel)
                            return;
                        if (callBack != null)
                            callBack.onError(error, resultString);
                    }
                }
            }
        };
        HttpRequest request = new HttpRequest(listener, httpParam, jsonModel);
        // run is called directly, so the request starts on the calling thread, which is the main
        // thread when triggered from the handler.
        request.run();

    }

    public HttpRequestParamBase getHttpParam() {
        return httpParam;
    }

    /**
     * Accepts the narrower HttpRequestParam type, although the field and getter use
     * HttpRequestParamBase.
     */
    public void setHttpParam(HttpRequestParam httpParam) {
        this.httpParam = httpParam;
    }

    public boolean isLoadDB() {
        return isLoadDB;
    }

    /**
     * When false, store results produce no callbacks and network responses are not passed to
     * onSaveDB; set it before run.
     */
    public void setLoadDB(boolean isLoadDB) {
        this.isLoadDB = isLoadDB;
    }

    public boolean isLoadHttp() {
        return isLoadHttp;
    }

    /**
     * Only affects a store-first model, where false means an empty store ends in onError and no
     * request is made; a network-first model still requests because run ignores this flag.
     */
    public void setLoadHttp(boolean isLoadHttp) {
        this.isLoadHttp = isLoadHttp;
    }

    private void sendDB(List<DBType> list) {
        Message message = new Message();
        message.obj = list;
        message.what = DB_TYPE;
        handler.sendMessage(message);
    }

    private void sendHttp() {
        Message message = new Message();
        message.what = HTTP_REQUEST;
        handler.sendMessage(message);
    }

    /**
     * Only stops callbacks: a running request still completes and its response is still saved via
     * onSaveDB.
     */
    public void cancel() {
        isCancel = true;
    }

    public void setCallBack(DBController.CallBack callBack) {
        this.callBack = callBack;

    }

    public DBController.CallBack getCallBack() {
        return callBack;
    }

    /**
     * 查询数据库
     */
    protected abstract List<DBType> onGetDB(Map<String, Object> dbParam);

    /**
     * 保存到数据库
     */
    protected abstract void onSaveDB(HttpType model, Map<String, Object> dbParam);

}
