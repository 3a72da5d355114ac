/*
 * Moves the web view one step back in its history and answers synchronously, failing with code -1
 * and "cannot go back" when there is no earlier page.
 */
package com.pingan.module.course_detail.openplatform.task.webview;

import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 页面后退
 */
public class GoBackTask extends ZNTask {

    public GoBackTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // Checked first so the page learns when there is nothing to go back to; success then only
        // means goBack was asked for.
        if (!getWebView().canGoBack()) {
            return createFailureResult(new FailureResponse(-1, "cannot go back"));
        }
        getWebView().goBack();
        return createSuccessResult();
    }
}
