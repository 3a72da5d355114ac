/*
 * Reports the device id, a fixed "android" platform and the SDK version, all taken from the course
 * SDK adapter.
 */
package com.pingan.module.course_detail.openplatform.task.sdk;

import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.iweb.apdater.SDKCourseAdapter;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 门户获取设备: the device id, the platform and the course SDK's version.
 */
public class ZnGetDevTask extends ZNTask {

    @ResponseField
    private String deviceId;

    @ResponseField
    private String platform;

    @ResponseField
    private String sdkVersion;

    public ZnGetDevTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        SDKCourseAdapter adapter = getSDKCourseAdapter();
        // With no adapter, the call fails before any field is set, so the page gets the failure
        // and none of the values.
        if (adapter == null) {
            return createFailureResult(new FailureResponse(-1, "sdk not ready"));
        }
        deviceId = adapter.getDeviceId();
        // Always "android", whatever the adapter reports.
        platform = "android";
        sdkVersion = adapter.getSdkVersion();
        return createSuccessResult();
    }
}
