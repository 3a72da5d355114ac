/*
 * Sets the native title bar's text through the navigation adapter.
 */
package com.pingan.module.course_detail.openplatform.task.navigation;

import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.business.INavigation;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 设置原生标题栏的标题
 */
public class SetNavigationTitleTask extends ZNTask {

    @RequestField
    private String title;

    public SetNavigationTitleTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        INavigation navigation = getNavigationAdapter();
        // A missing title is sent as an empty string. A missing adapter and a false from setTitle
        // both give the "no navigation bar" failure.
        if (navigation != null && navigation.setTitle(title == null ? "" : title)) {
            return createSuccessResult();
        }
        return createFailureResult(new FailureResponse(-1, "no navigation bar"));
    }
}
