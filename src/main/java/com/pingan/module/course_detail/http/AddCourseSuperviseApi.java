/*
 * Sends one captured image of the learner for a courseware to the supervise endpoint and reads
 * back two flags. The constructor fixes the three values. build() puts them in a map and passes it
 * to ZNApiClient.post with a Gson type token, so the returned Flowable yields a GenericResp
 * wrapping CourseFaceUploadResp.
 */
package com.pingan.module.course_detail.http;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * Uploads a supervise image (JPEG, Base64, URL-encoded) of a courseware being learned.
 */
public class AddCourseSuperviseApi {
    public static final String PATH = "/learn/app/clientapi/course/addCourseSupervise.do";

    private final String courseId;
    private final String coursewareId;
    private final String imgData;

    public AddCourseSuperviseApi(String courseId, String coursewareId, String imgData) {
        this.courseId = courseId;
        this.coursewareId = coursewareId;
        this.imgData = imgData;
    }

    public Flowable<GenericResp<CourseFaceUploadResp>> build() {
        // A LinkedHashMap keeps the keys in the order they are put. imgData is sent exactly as
        // given, so the caller must have encoded it already.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("courseId", courseId);
        params.put("coursewareId", coursewareId);
        params.put("imgData", imgData);
        return ZNApiClient.post(PATH, params, new TypeToken<GenericResp<CourseFaceUploadResp>>() {
        }.getType());
    }

    public static class CourseFaceUploadResp {
        /** The image was taken. */
        private boolean success;
        /** The courseware's supervision is complete with it. */
        private boolean superviseSuccess;

        public boolean isSuccess() {
            return success;
        }

        public boolean isSuperviseSuccess() {
            return superviseSuccess;
        }
    }
}
