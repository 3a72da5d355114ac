/*
 * Declares the contract for a request dispatcher. Subclasses run GET or POST with one or more
 * parameter sets and return a Response, and PostResult receives a Response. The nested interfaces
 * carry the outcome: JsonResult turns the reply's JSON into a BaseReceivePacket, HttpListener gets
 * that packet or an error type with its Response, and UnifyListener receives error codes with
 * their messages.
 */
package com.pingan.jar.utils.http;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.bean.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的基类：GET / POST 请求与结果分发，以及请求、解析、错误处理的回调接口
 */
public abstract class BaseHttpController {

    public abstract Response httpRequestGet(HttpRequestParamBase... params) throws HttpException;

    public abstract Response httpRequestPost(HttpRequestParamBase... params) throws HttpException;

    public abstract void PostResult(Response response);

    /** 请求结果（主线程） */
    public interface HttpListener {
        void onHttpFinish(BaseReceivePacket packet);

        void onHttpError(int type, Response response);
    }

    /** 把返回的 JSON 解析成报文 */
    public interface JsonResult {
        BaseReceivePacket onJsonAnalysis(JSONObject json) throws JSONException;
    }

    /** 错误码的统一处理 */
    public interface UnifyListener {
        void onErrorCode(int code, String msg);
    }
}
