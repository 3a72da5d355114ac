/*
 * Opens a course's exam pages by filling a path template, prefixing the H5_HOST value from
 * EnvConfig, and pushing a ZNFragment for that url through the activity. Both public methods share
 * open, which fixes the back behaviour to BACKSPACE and the title style to -1.
 */
package com.pingan.module.course_detail;

import com.pingan.base.activity.BaseActivity;
import com.pingan.common.core.bean.webview.WebViewBackType;
import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.common.core.bean.webview.WebViewType;
import com.pingan.common.core.env.EnvConfig;
import com.pingan.module.course_detail.openplatform.view.activity.ZNFragment;

/**
 * Opens the H5 exam pages of a course (the exam site under H5_HOST) as bridge pages.
 */
public class WebEnter {
    private static final String EXAM_DETAIL_URL = "h5plugin/v2/exam/index.html#/exam/detail/%s";
    private static final String EXAM_RESULT_URL = "h5plugin/v2/exam/index.html#/exam/result/%s/%s/%s";

    /**
     * 考试详情: the exam not taken yet.
     */
    public static void startExamDetail(BaseActivity activity, String examId) {
        // For example, examId "12" gives "h5plugin/v2/exam/index.html#/exam/detail/12".
        open(activity, String.format(EXAM_DETAIL_URL, examId), WebViewType.EXAM);
    }

    /**
     * 考试结果: one attempt at the exam's paper.
     */
    public static void startExamResult(BaseActivity activity, String examId, String paperNo, String attemptId) {
        open(activity, String.format(EXAM_RESULT_URL, examId, paperNo, attemptId), WebViewType.EXAM);
    }

    private static void open(BaseActivity activity, String path, WebViewType type) {
        if (activity == null) {
            // A null activity opens nothing.
            return;
        }
        WebViewParam param = new WebViewParam();
        param.setType(type);
        param.setTitleStyle(-1);
        // Host and path are joined with no separator, so the slash between them must come from the
        // H5_HOST value.
        param.setUrl(EnvConfig.getConfig("H5_HOST") + path);
        param.setBackType(WebViewBackType.BACKSPACE);
        activity.PushFragmentToDetails(ZNFragment.newInstance(param));
    }
}
