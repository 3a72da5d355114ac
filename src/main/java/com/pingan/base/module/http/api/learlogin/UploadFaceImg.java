/*
 * Uploads a user's reference face photo in one POST, together with password, phone and
 * verification code. The reply is parsed directly into Entity, which carries two separate flags,
 * success and successful, each with its own getter.
 */
package com.pingan.base.module.http.api.learlogin;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * 上传人脸底图
 */
public class UploadFaceImg {

    public static final String PATH = "/learn-login/app/clientapi/face/uploadFaceImg.do";
    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * All four values are stored as given; a null argument becomes a null map value.
     */
    public UploadFaceImg(String password, String phone, String verifyCode, String imageBase64) {
        params.put("password", password);
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("image", imageBase64);
    }

    /**
     * Each flag stays false when the reply lacks it, so a caller reading only one flag ignores the
     * other.
     */
    public static class Entity {
        private boolean success;
        private boolean successful;

        public boolean isSuccess() {
            return success;
        }

        public boolean isSuccessful() {
            return successful;
        }
    }

    public Flowable<Entity> build() {
        return ZNApiClient.post(PATH, params, new TypeToken<Entity>() {
        }.getType());
    }
}
