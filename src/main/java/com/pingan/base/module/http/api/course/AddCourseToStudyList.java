/*
 * Posts a single courseId to add a course to the study list. The reply is parsed as GenericResp
 * wrapping an Entity with a success flag.
 */
package com.pingan.base.module.http.api.course;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * 加入学习计划
 */
public class AddCourseToStudyList {

    public static final String PATH = "/learn/app/clientapi/course/addCourseToStudyList.do";
    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * A null courseId is stored as a null map value; nothing here checks it.
     */
    public AddCourseToStudyList(String courseId) {
        params.put("courseId", courseId);
    }

    public static class Entity {
        private boolean isSuccess;

        public boolean isIsSuccess() {
            return isSuccess;
        }
    }

    /**
     * The request is described lazily: each build() call returns a new Flowable over the same
     * parameter map.
     */
    public Flowable<GenericResp<Entity>> build() {
        return ZNApiClient.post(PATH, params, new TypeToken<GenericResp<Entity>>() {
        }.getType());
    }
}
