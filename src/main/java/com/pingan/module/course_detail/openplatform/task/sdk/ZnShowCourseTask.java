/*
 * Opens one course through the SDK course adapter and answers the page from the adapter's callback
 * rather than from call(). An empty courseId or a missing adapter fails at once with code -1;
 * otherwise call() returns the hang-up result, and later either onShow or onFailure sends the
 * answer through onResult.
 */
package com.pingan.module.course_detail.openplatform.task.sdk;

import android.text.TextUtils;

import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.iweb.apdater.SDKCourseAdapter;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 门户展示课程: opens a course of the app; the page is answered once the course is found or not.
 */
public class ZnShowCourseTask extends ZNTask {

    /**
     * The course to open; a null or empty value fails the call before the adapter is consulted.
     */
    @RequestField
    private String courseId;

    /**
     * Passed to showCourse as given, possibly null.
     */
    @RequestField
    private String title;

    public ZnShowCourseTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        SDKCourseAdapter adapter = getSDKCourseAdapter();
        // Checked before the adapter, so an empty id reports "courseId = null" even when the SDK
        // is also not ready.
        if (TextUtils.isEmpty(courseId)) {
            return createFailureResult(new FailureResponse(-1, "courseId = null"));
        }
        if (adapter == null) {
            return createFailureResult(new FailureResponse(-1, "sdk not ready"));
        }
        adapter.showCourse(courseId, title, new SDKCourseAdapter.OnShowCourseCallBack() {
            @Override
            public void onShow() {
                onResult(createSuccessResult());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // The adapter's own code and message go back to the page unchanged.
                onResult(createFailureResult(new FailureResponse(errCode, errMsg)));
            }
        });
        return createHangUpResult();
    }
}
