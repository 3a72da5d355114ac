/*
 * Asks the web view to reload its page and answers success at once. There is no failure case, and
 * the success only means the reload was requested.
 */
package com.pingan.module.course_detail.openplatform.task.webview;

import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 页面刷新: the page is answered and reloaded.
 */
public class ReloadTask extends ZNTask {

    public ReloadTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        getWebView().reload();
        return createSuccessResult();
    }
}
