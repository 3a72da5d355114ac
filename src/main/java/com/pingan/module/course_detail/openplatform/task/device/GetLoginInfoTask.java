/*
 * Copies four values of the current login session from LoginBusiness into fields marked
 * @ResponseField, whose names the factory hands to the task, and then reports success.
 */
package com.pingan.module.course_detail.openplatform.task.device;

import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 获取当前登录信息
 */
public class GetLoginInfoTask extends ZNTask {

    @ResponseField
    private String sid;

    @ResponseField
    private String umId;

    @ResponseField
    private String userName;

    @ResponseField
    private String emplId;

    public GetLoginInfoTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    /**
     * There is no failure path here: any null that LoginBusiness returns is passed on as it is.
     */
    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        LoginBusiness login = LoginBusiness.getInstance();
        sid = login.getSid();
        umId = login.getUmid();
        userName = login.getUserName();
        emplId = login.getEmplId();
        return createSuccessResult();
    }
}
