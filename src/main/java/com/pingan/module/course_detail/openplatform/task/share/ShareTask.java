/*
 * Shares a link, title, content and image through one share type chosen by the request, answering
 * asynchronously. call returns a hang-up result, and the share callback later delivers success or
 * failure. When needSaveSharePic equals "1", call also asks the adapter to generate a share
 * picture right after starting the share.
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

public class ShareTask extends ZNTask{
    private static final String SAVE = "1";

    @RequestField
    private String needSaveSharePic;

    @RequestField
    private String content;

    @RequestField
    private String image;

    @RequestField
    private int type;

    @RequestField
    private String url;

    @RequestField
    private String title;

    @ResponseField
    private String shareType;

    public ShareTask(String callback, IZNWebView webView, ArrayList<String> args) {
        super(callback, webView, args);
    }

    @TaskMethod
    @Override
    public TaskResult call() throws Exception {
        // type is used as an ordinal into IShare.ShareType, so 0 selects the first constant. A
        // value outside the enum's range throws ArrayIndexOutOfBoundsException before the adapter
        // is called.
        getShareAdapter().share(null, IShare.ShareType.values()[type], null , url, title, content, image, new IShare.OnShareCallBack() {
            @Override
            public void OnSuccess() {
                onResult(createSuccessResult());
            }

            // The chosen channel is only recorded here; no result is sent until OnSuccess or
            // OnFailure fires.
            @Override
            public void OnStartShare(String channel) {
                shareType = channel;
            }

            @Override
            public void OnFailure(int errCode, String errMsg) {
                onResult(createFailureResult(new FailureResponse(errCode, errMsg)));
            }
        });
        if(SAVE.equals(needSaveSharePic)){
             getShareAdapter().generateSharePic(0,"");
        }

        return createHangUpResult();
    }

}
