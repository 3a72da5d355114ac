/*
 * Forwards a share display request to the share adapter's shareShow and answers asynchronously.
 * The request carries type, link, image, title, introduction and a hide flag, all as strings. call
 * returns a hang-up result, and the option callback later delivers success or a failure carrying
 * the adapter's code and message. toString lets the debug log at the start of call show every
 * request field.
 */
package com.pingan.module.course_detail.openplatform.task.share;

import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.business.IShare;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

public class ShowShareTask extends ZNTask{

    @RequestField
    private String type;

    @RequestField
    private String imageUrl;

    @RequestField
    private String title;

    @RequestField
    private String url;

    @RequestField
    private String introduction;

    @RequestField
    private String isHide;

    public ShowShareTask(String callback, IZNWebView webView, ArrayList<String> args) {
        super(callback, webView, args);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        ZNLog.d(TAG, "ShowShareTask call:" + this);
        // url is passed second and imageUrl third, the reverse of the order in which the fields
        // are declared.
        getShareAdapter().shareShow(type, url, imageUrl, title, introduction, isHide, new IShare.OnShareOptionCallBack() {
            @Override
            public void OnSuccess() {
                onResult(createSuccessResult());
            }

            @Override
            public void OnFailure(int errCode, String errMsg) {
                onResult(createFailureResult(new FailureResponse(errCode, errMsg)));
            }
        });
        return createHangUpResult();
    }

    /**
     * Lists each request field as name='value', printing null for any field that is unset; the
     * debug log in call uses this.
     */
    @Override
    public String toString() {
        return "ShowShareTask{" +
                "type='" + type + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", introduction='" + introduction + '\'' +
                ", isHide='" + isHide + '\'' +
                '}';
    }
}
