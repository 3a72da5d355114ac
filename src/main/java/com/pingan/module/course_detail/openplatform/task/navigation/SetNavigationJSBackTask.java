package com.pingan.module.course_detail.openplatform.task.navigation;

import android.os.Bundle;

import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.common.ZNConstants;
import com.pingan.module.course_detail.openplatform.task.DoLastActionType;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * The page takes the next back key on its current url: the task waits in the task manager and
 * answers the page (success) when the back key comes, instead of the web view going back.
 */
public class SetNavigationJSBackTask extends ZNTask {

    public SetNavigationJSBackTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        TaskResult taskResult = createResult(DoLastActionType.INTERCEPT_BACK_PRESSED);
        taskResult.getExtraData().putString(ZNConstants.ZNTaskKey.PAGE_URL, getWebView().getPageUrl());
        return taskResult;
    }

    @Override
    protected void onResume(Bundle bundle) {
        super.onResume(bundle);
        onResult(createSuccessResult());
    }
}
