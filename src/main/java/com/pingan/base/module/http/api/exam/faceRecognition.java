/*
 * Sends one face image as a Base64 string for comparison during an exam attempt identified by
 * examId and attemptId. The reply is a GenericResp wrapping an int pass code.
 */
package com.pingan.base.module.http.api.exam;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * 考试中的人脸比对
 */
public class faceRecognition {

    public static final String PATH = "/learn/app/clientapi/exam/faceRecognition.do";
    private final Map<String, String> params = new HashMap<String, String>();

    public faceRecognition(String examId, String attemptId, String imageBase64) {
        params.put("examId", examId);
        params.put("attemptId", attemptId);
        // The whole image travels as a single form field, about a third larger than the raw bytes
        // because of Base64.
        params.put("image", imageBase64);
    }

    /**
     * Only the value 1 is described as a pass; an absent field parses as 0.
     */
    public static class Entity {
        /** 1 通过 */
        public int isPass;
    }

    public Flowable<GenericResp<Entity>> build() {
        return ZNApiClient.post(PATH, params, new TypeToken<GenericResp<Entity>>() {
        }.getType());
    }
}
