/*
 * Answers the page with the vConsole status taken from LogConfig, passing the value on unchanged.
 */
package com.pingan.module.course_detail.openplatform.task.platform;

import com.pingan.module.course_detail.LogConfig;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * Tells the page whether it may open its vConsole (status 1) or not (0).
 */
public class OpenVConsoleTask extends ZNTask {

    @ResponseField
    private int status;

    public OpenVConsoleTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // The value is read fresh on every call, so a change in LogConfig shows up on the next
        // call.
        status = LogConfig.getVConsoleStatus();
        return createSuccessResult();
    }
}
