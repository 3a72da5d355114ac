/*
 * Opens the request's url in an outside app through an ACTION_VIEW intent started from the
 * application context, and answers synchronously. An empty url fails with -1 "url = null", an
 * intent no app takes fails with -1 "no browser", and anything else succeeds.
 */
package com.pingan.module.course_detail.openplatform.task.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 用系统浏览器打开url
 */
public class OpenBrowserTask extends ZNTask {

    @RequestField
    private String url;

    public OpenBrowserTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        if (TextUtils.isEmpty(url)) {
            return createFailureResult(new FailureResponse(-1, "url = null"));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the intent is started from the application context, not an Activity;
        // Android refuses such a start without FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return createFailureResult(new FailureResponse(-1, "no browser"));
        }
        return createSuccessResult();
    }
}
