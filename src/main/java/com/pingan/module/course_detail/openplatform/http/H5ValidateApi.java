/*
 * Checks a page's appId and appKey with the server. build() defers the work with
 * Flowable.fromCallable, so nothing is sent until something subscribes. OPHttp.postJson then runs
 * on the subscribing thread, and the JSON reply parses into Entity.
 */
package com.pingan.module.course_detail.openplatform.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * H5鉴权: checks a page's appId and appKey; errcode 0 means the page may read the user.
 */
public class H5ValidateApi {
    public static final String PATH = "/learn/app/clientapi/openplatform/h5validate.do";

    private final String appId;
    private final String appKey;

    public H5ValidateApi(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public Flowable<Entity> build() {
        return Flowable.fromCallable(new Callable<Entity>() {
            @Override
            public Entity call() throws Exception {
                // JsonObject escapes the values, so any characters in appId or appKey still give
                // valid JSON.
                JsonObject body = new JsonObject();
                body.addProperty("appId", appId);
                body.addProperty("appKey", appKey);
                return new Gson().fromJson(OPHttp.postJson(PATH, body.toString()), Entity.class);
            }
        });
    }

    public static class Entity {
        public int errcode;
        public String errmsg;
    }
}
