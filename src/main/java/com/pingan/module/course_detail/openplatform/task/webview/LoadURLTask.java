/*
 * Loads the request's url in the current web view and answers success straight away; a null or
 * empty url fails with code -1.
 */
package com.pingan.module.course_detail.openplatform.task.webview;

import android.text.TextUtils;

import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 在当前页面打开url: the url loads and the page is answered.
 */
public class LoadURLTask extends ZNTask {

    @RequestField
    private String url;

    public LoadURLTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // An empty string is reported with the same "url = null" message as a missing field.
        if (TextUtils.isEmpty(url)) {
            return createFailureResult(new FailureResponse(-1, "url = null"));
        }
        // ZNWebViewImpl.loadUrl moves the load to the main thread if needed and records the url as
        // the page address unless it starts with "javascript:". Success therefore means the load
        // was started, not that the page finished.
        getWebView().loadUrl(url);
        return createSuccessResult();
    }
}
