/*
 * Opens a share popup through the share adapter with the request's link, title, content, image and
 * allowed share types, and answers asynchronously. call returns a hang-up result, and the share
 * callback delivers the outcome. The optional shareBusiness key in param is echoed back as a
 * response field, and the channel the user picks is returned as shareType.
 */
package com.pingan.module.course_detail.openplatform.task.share;

import com.google.gson.JsonObject;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.business.IShare;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

public class SharePopupTask extends ZNTask{

    /**
     * These are known values of the shareBusiness key; call passes whatever string it finds
     * without comparing it to them.
     */
    public static final String H5_SHARE_BUSINESS_PANORAMA = "2";
    public static final String H5_SHARE_BUSINESS_LUCKY_TURNTABLE = "1";
    public static final String KEY_SHARE_BUSINESS = "shareBusiness";

    @RequestField
    private String[] shareTypes;

    @RequestField
    private JsonObject param;

    @RequestField
    private String url;

    @RequestField
    private String title;

    @RequestField
    private String content;

    @RequestField
    private String image;

    @ResponseField
    private String shareBusiness;

    @ResponseField
    private String shareType;

    public SharePopupTask(String callback, IZNWebView webView, ArrayList<String> args) {
       super(callback, webView, args);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // shareBusiness stays null when param or the key is absent, and in that case it is passed
        // to the adapter as null.
        if(param != null && param.get(KEY_SHARE_BUSINESS) != null) {
            shareBusiness = param.get(KEY_SHARE_BUSINESS).getAsString();
        }
        getShareAdapter().share(shareBusiness, null, shareTypes, url, title, content, image, new IShare.OnShareCallBack() {
            @Override
            public void OnSuccess() {
                onResult(createSuccessResult());
            }

            // Picking a channel is itself reported as a success with shareType filled in;
            // OnSuccess also reports success, leaving shareType as OnStartShare set it.
            @Override
            public void OnStartShare(String channel) {
                shareType = channel;
                onResult(createSuccessResult());
            }

            @Override
            public void OnFailure(int errCode, String errMsg) {
                onResult(createFailureResult(new FailureResponse(errCode, errMsg)));
            }
        });
        return createHangUpResult();
    }
}
