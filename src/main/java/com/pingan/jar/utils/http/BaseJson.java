/*
 * Reads only the reply's code and message into a plain BaseReceivePacket; every other field is
 * ignored.
 */
package com.pingan.jar.utils.http;

import com.pingan.common.core.bean.BaseReceivePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只取 code 和 message 的解析
 */
public class BaseJson implements BaseHttpController.JsonResult {

    @Override
    public BaseReceivePacket onJsonAnalysis(JSONObject json) throws JSONException {
        BaseReceivePacket packet = new BaseReceivePacket();
        // optString falls back to an empty string when the key is missing.
        packet.setCode(json.optString("code"));
        packet.setMessage(json.optString("message"));
        return packet;
    }
}
