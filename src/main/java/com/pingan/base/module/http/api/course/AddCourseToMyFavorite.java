/*
 * Posts courseId and type as form parameters to the favorite endpoint. build() returns a Flowable
 * whose response is parsed as GenericResp wrapping Entity, and Entity's isSuccess reports the
 * outcome.
 */
package com.pingan.base.module.http.api.course;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * 收藏（type 1 为课程）
 */
public class AddCourseToMyFavorite {

    public static final String PATH = "/learn/app/clientapi/course/addMyFavorite.do";
    private final Map<String, String> params = new HashMap<String, String>();

    public AddCourseToMyFavorite(String courseId, String type) {
        params.put("courseId", courseId);
        params.put("type", type);
    }

    public static class Entity {
        private boolean isSuccess;

        /**
         * Gson fills the private isSuccess field by its name, so renaming the field breaks
         * parsing, whatever the getter is called.
         */
        public boolean isIsSuccess() {
            return isSuccess;
        }
    }

    public Flowable<GenericResp<Entity>> build() {
        // The anonymous TypeToken subclass keeps GenericResp<Entity> as a full generic type at
        // runtime for the parser.
        return ZNApiClient.post(PATH, params, new TypeToken<GenericResp<Entity>>() {
        }.getType());
    }
}
