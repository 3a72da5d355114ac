/*
 * Sets the colors of the native title bar through the navigation adapter and reports success or a
 * failure.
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
 * 设置原生标题栏的颜色: {"backgroundColor": "#RRGGBB", "titleColor": "#RRGGBB"}
 */
public class SetNavigationStyleTask extends ZNTask {

    @RequestField
    private String backgroundColor;

    @RequestField
    private String titleColor;

    public SetNavigationStyleTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        INavigation navigation = getNavigationAdapter();
        // No navigation adapter means there is no bar to style. This failure and the invalid-color
        // one share code -1 and differ only in their message.
        if (navigation == null) {
            return createFailureResult(new FailureResponse(-1, "no navigation bar"));
        }
        // The colors are passed on exactly as the page sent them, and may be null when a key is
        // missing. The adapter alone decides whether they are valid.
        if (!navigation.setStyle(backgroundColor, titleColor)) {
            return createFailureResult(new FailureResponse(-1, "invalid color"));
        }
        return createSuccessResult();
    }
}
