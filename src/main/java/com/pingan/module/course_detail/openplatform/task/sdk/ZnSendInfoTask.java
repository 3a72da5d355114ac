/*
 * Passes the page's info object to the host app through the course SDK adapter, as JSON text.
 */
package com.pingan.module.course_detail.openplatform.task.sdk;

import com.google.gson.JsonObject;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.iweb.apdater.SDKCourseAdapter;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 门户发送信息: hands the page's info object to the host app.
 */
public class ZnSendInfoTask extends ZNTask {

    @RequestField
    private JsonObject info;

    public ZnSendInfoTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        SDKCourseAdapter adapter = getSDKCourseAdapter();
        // info is checked before the adapter, so a call without info reports "info = null" even
        // when the adapter is also missing.
        if (info == null) {
            return createFailureResult(new FailureResponse(-1, "info = null"));
        }
        // The object is serialized back to JSON text. A missing adapter and a false from sendInfo
        // give the same failure.
        if (adapter == null || !adapter.sendInfo(info.toString())) {
            return createFailureResult(new FailureResponse(-1, "send info failed"));
        }
        return createSuccessResult();
    }
}
