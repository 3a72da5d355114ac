/*
 * Wraps a SignatureLayout for the screens that use it. It forwards the pad's drawing-state changes
 * to a single SignatureListener and exposes clearing and the watermark. It uploads the rendered
 * signature as base64 PNG with a course id. The upload result is only logged, so callers are not
 * told whether it worked.
 */
package com.pingan.module.course_detail.signature;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.log.ZNLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 签名引擎：清屏、书写状态回调、水印，签名图片上传。
 */
public class SignatureProxy {
    /**
     * Log tag for upload results.
     */
    private static final String TAG = "SignatureProxy";
    /** 课程签到的签名图片上传 */
    public static final String UPLOAD_PATH = "/learn/app/clientapi/course/uploadCourseSign.do";

    private final SignatureLayout mLayout;
    private SignatureListener mListener;

    public interface SignatureListener {
        void haveDraw(boolean ishaveDraw);
    }

    public SignatureProxy(SignatureLayout layout) {
        mLayout = layout;
        // Registered once here; state changes are forwarded only after a SignatureListener is set.
        mLayout.setOnDrawChangeListener(new SignatureLayout.OnDrawChangeListener() {
            @Override
            public void onDrawChange(boolean haveDraw) {
                if (mListener != null) {
                    mListener.haveDraw(haveDraw);
                }
            }
        });
    }

    public void setSignatureListener(SignatureListener listener) {
        mListener = listener;
        // Reports the current state at once so the caller starts in sync. The listener must not be
        // null because it is called directly.
        listener.haveDraw(mLayout.haveDraw());
    }

    /**
     * The layout's clear also reports false to the listener and hides the watermark.
     */
    public void screenClear() {
        mLayout.clear();
    }

    public void showWaterMarkView() {
        mLayout.setShowWaterMark(true);
    }

    /** 签名（含水印）存成 PNG，以 base64 随课程 id 上传 */
    public void saveImgFileAndUpload(String courseId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the bitmap includes the
        // watermark if it is showing.
        mLayout.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseId", courseId);
        // NO_WRAP gives one unbroken base64 line with no newlines inside the form value.
        params.put("signImg", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        // Runs on the global executor and only logs the reply, so the screen gets no success or
        // failure callback.
        ZNApiExecutor.globalExecute(ZNApiClient.<GenericResp<Object>>post(UPLOAD_PATH, params,
                new TypeToken<GenericResp<Object>>() {
                }.getType()), new ZNApiSubscriber<GenericResp<Object>>() {
            @Override
            public void onNext(GenericResp<Object> resp) {
                ZNLog.d(TAG, "sign upload " + resp.isSuccess());
            }

            @Override
            public void onError(Throwable t) {
                // Network or parsing failures end up here and are only logged.
                ZNLog.e(TAG, "sign upload failed " + t);
            }
        });
    }
}
