/*
 * Carries one request's outcome from the request helpers to listeners. The three-argument
 * constructor records the url, raw body and parsed JSON; the error type and parsed
 * BaseReceivePacket are set later through setters. The no-argument constructor leaves type at 0
 * and every other field null.
 */
package com.pingan.jar.utils.http;

import com.pingan.common.core.bean.BaseReceivePacket;

import org.json.JSONObject;

/**
 * 一次请求的结果：原始报文 message、解析后的 jsonObject、请求地址及错误类型 type（0 为成功）
 */
public class Response {

    private int type;
    private String message;
    private JSONObject jsonObject;
    private String url;
    private BaseReceivePacket baseReceivePacket;

    public Response() {
    }

    public Response(String url, String message, JSONObject jsonObject) {
        this.url = url;
        this.message = message;
        this.jsonObject = jsonObject;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getUrl() {
        return url;
    }

    public BaseReceivePacket getBaseReceivePacket() {
        return baseReceivePacket;
    }

    public void setBaseReceivePacket(BaseReceivePacket baseReceivePacket) {
        this.baseReceivePacket = baseReceivePacket;
    }

    @Override
    public String toString() {
        // Leaves out the JSON object and the packet; the raw message already holds the body text.
        return "Response{type=" + type + ", url=" + url + ", message=" + message + "}";
    }
}
