/*
 * Turns a reply into an instance of the given packet class by writing the org.json object back to
 * text and reading that text with Gson.
 */
package com.pingan.jar.utils.http;

import com.google.gson.Gson;
import com.pingan.common.core.bean.BaseReceivePacket;

import org.json.JSONObject;

/**
 * 用 Gson 把整个返回的 JSON 解析为 c（BaseReceivePacket 的子类）
 */
public class SimpleJsonResult implements BaseHttpController.JsonResult {

    /**
     * One Gson instance is shared by all parsers; Gson can be used from several threads.
     */
    private static final Gson GSON = new Gson();
    protected final Class<? extends BaseReceivePacket> c;

    @SuppressWarnings("unchecked")
    public SimpleJsonResult(Class c) {
        this.c = c;
    }

    @Override
    public BaseReceivePacket onJsonAnalysis(JSONObject json) {
        return GSON.fromJson(json.toString(), c);
    }
}
