/*
 * Moves the web view one step forward in its history and answers synchronously, failing with code
 * -1 and "cannot go forward" when there is no later page.
 */
package com.pingan.module.course_detail.openplatform.task.webview;

import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 页面前进
 */
public class GoForwardTask extends ZNTask {

    public GoForwardTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // Checked first so the page learns when there is nothing to go forward to; success then
        // only means goForward was asked for.
        if (!getWebView().canGoForward()) {
            return createFailureResult(new FailureResponse(-1, "cannot go forward"));
        }
        getWebView().goForward();
        return createSuccessResult();
    }
}
