/*
 * Posts a single courseId to remove a course from the study list. The reply is parsed as
 * GenericResp wrapping an Entity whose isSuccess flag reports the result.
 */
package com.pingan.base.module.http.api.course;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * 移出学习计划
 */
public class DelectCourseFromStudyList {

    public static final String PATH = "/learn/app/clientapi/course/delCourseFromStudyList.do";
    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * The id is stored as given; no emptiness check is made.
     */
    public DelectCourseFromStudyList(String courseId) {
        params.put("courseId", courseId);
    }

    public static class Entity {
        private boolean isSuccess;

        public boolean isIsSuccess() {
            return isSuccess;
        }
    }

    /**
     * The TypeToken keeps the generic response type available at runtime for parsing.
     */
    public Flowable<GenericResp<Entity>> build() {
        return ZNApiClient.post(PATH, params, new TypeToken<GenericResp<Entity>>() {
        }.getType());
    }
}
