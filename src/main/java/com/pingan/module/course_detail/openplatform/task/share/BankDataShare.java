/*
 * Hands the request's title, content, url and image to the share adapter with the system share
 * type, and answers the page when sharing succeeds or fails. call() itself returns the hang-up
 * result, and the share callback answers through onResult later. When sharing starts, the callback
 * records the chosen channel in shareType.
 */
package com.pingan.module.course_detail.openplatform.task.share;

import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.business.IShare;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * Shares the page's data text (with its link) through the system share sheet.
 */
public class BankDataShare extends ZNTask {

    @RequestField
    private String title;

    @RequestField
    private String content;

    @RequestField
    private String url;

    @RequestField
    private String image;

    /**
     * Holds the channel passed to OnStartShare; it stays null if that callback never runs.
     */
    @ResponseField
    private String shareType;

    public BankDataShare(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // The first and third arguments are null; only url, title, content and image come from the
        // page.
        getShareAdapter().share(null, IShare.ShareType.SYSTEM, null, url, title, content, image, new IShare.OnShareCallBack() {
            @Override
            public void OnSuccess() {
                onResult(createSuccessResult());
            }

            @Override
            public void OnStartShare(String channel) {
                shareType = channel;
            }

            @Override
            public void OnFailure(int errCode, String errMsg) {
                // The share's own code and message are passed back unchanged.
                onResult(createFailureResult(new FailureResponse(errCode, errMsg)));
            }
        });
        return createHangUpResult();
    }
}
