package com.pingan.module.course_detail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Read access to the params a page sends to open a native page; a missing or unreadable value
 * reads as "" or 0.
 */
public class EnterParams {
    private final JsonObject mParams;

    private EnterParams(JsonObject params) {
        mParams = params;
    }

    /**
     * @param params the page's params, may be null
     */
    public static EnterParams create(JsonObject params) {
        return new EnterParams(params);
    }

    public String getExtStr(String key) {
        JsonElement value = get(key);
        if (value == null) {
            return "";
        }
        try {
            return value.getAsString();
        } catch (RuntimeException e) {
            return value.toString();
        }
    }

    public int getExtInt(String key) {
        JsonElement value = get(key);
        if (value == null) {
            return 0;
        }
        try {
            return value.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonElement get(String key) {
        if (mParams == null || key == null) {
            return null;
        }
        JsonElement value = mParams.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }
}
