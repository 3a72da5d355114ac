/*
 * Answers the page with success, then closes the web view's screen. The hang-up result is returned
 * because the answer has already gone out through onResult.
 */
package com.pingan.module.course_detail.openplatform.task.webview;

import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 关闭当前页面: the page is answered first, then its screen closes.
 */
public class CloseWebViewTask extends ZNTask {

    public CloseWebViewTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // Sent before close(), which for ZNWebViewImpl finishes the hosting Activity, so the page
        // gets its answer while its screen is still open.
        onResult(createSuccessResult());
        getWebView().close();
        return createHangUpResult();
    }
}
