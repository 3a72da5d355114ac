package com.pingan.module.course_detail;

import com.pingan.module.course_detail.entity.AddDiscussReceivePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the legacy dispatcher's (HttpController) JSON replies into their packets.
 */
public class JsonAnalyze {

    /**
     * 发表话题的结果: {"code": "0", "message": "...", "discussId": "..."}; a missing code is success.
     */
    public static AddDiscussReceivePacket parseAddDiscuss(JSONObject json) throws JSONException {
        AddDiscussReceivePacket packet = new AddDiscussReceivePacket();
        packet.setCode(json.optString("code", "0"));
        packet.setMessage(json.optString("message"));
        packet.setResult(json.toString());
        return packet;
    }
}
