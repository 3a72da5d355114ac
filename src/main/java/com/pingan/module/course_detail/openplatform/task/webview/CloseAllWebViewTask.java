/*
 * Answers the page with success, then asks the engine to remove every bridge web view. It returns
 * the hang-up result because the answer has already been sent.
 */
package com.pingan.module.course_detail.openplatform.task.webview;

import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 关闭所有开放平台页面: the page is answered first, then every bridge page closes.
 */
public class CloseAllWebViewTask extends ZNTask {

    public CloseAllWebViewTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // The answer must go first: a destroyed ZNWebViewImpl drops every later loadUrl, so a
        // reply sent after removal would be lost.
        onResult(createSuccessResult());
        getEngine().removeAllZNWebView();
        return createHangUpResult();
    }
}
