/*
 * Starts another bridge function by name on behalf of the page. call() returns an EXECUTE_TASK
 * result that carries the target's name and its JSON, and the task manager runs it while this task
 * is paused. The target receives this call's callback ids and so answers the page itself. onResume
 * answers only when the start did not succeed.
 */
package com.pingan.module.course_detail.openplatform.task.business;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.common.ZNConstants;
import com.pingan.module.course_detail.openplatform.common.ZNErrorCode;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.DoLastActionType;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * Runs another bridge function by name: {"functionName": "...", "params": {...}}. The named task gets
 * this call's callback ids, so it answers the page itself; this task answers only when it could not
 * be started.
 */
public class ToNativeTask extends ZNTask {

    @RequestField
    private String functionName;

    @RequestField
    private JsonObject params;

    public ToNativeTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // A missing or empty name fails right away, before the task manager is asked for anything.
        if (TextUtils.isEmpty(functionName)) {
            return createFailureResult(new FailureResponse(ZNErrorCode.ERROR_TO_NATIVE_INVALID_PARAMS,
                    ZNErrorCode.getMessage(ZNErrorCode.ERROR_TO_NATIVE_INVALID_PARAMS)));
        }
        // The copy keeps the params object in the field unchanged when the ids are added. Missing
        // params become an empty object.
        JsonObject data = params == null ? new JsonObject() : params.deepCopy();
        // The target task reads these two keys as its own callback ids. For example, params
        // {"a":1} become {"a":1,"successCallbackId":…,"failCallbackId":…}, so the target's answer
        // reaches this call's callbacks.
        data.addProperty("successCallbackId", getBaseRequest().getSuccessCallbackId());
        data.addProperty("failCallbackId", getBaseRequest().getFailCallbackId());
        // EXECUTE_TASK asks the task manager to run FUNCTION_NAME with JSON_RAW_DATA. That request
        // pauses this task until onResume.
        TaskResult taskResult = createResult(DoLastActionType.EXECUTE_TASK);
        taskResult.getExtraData().putString(ZNConstants.ZNTaskKey.FUNCTION_NAME, functionName);
        taskResult.getExtraData().putString(ZNConstants.ZNTaskKey.JSON_RAW_DATA, data.toString());
        return taskResult;
    }

    @Override
    protected void onResume(Bundle bundle) {
        super.onResume(bundle);
        // A null bundle or a missing TASK_EXECUTE_RESULT counts as false, which sends the failure.
        // On true nothing is sent, because the started task answers.
        if (bundle == null || !bundle.getBoolean(ZNConstants.ZNTaskKey.TASK_EXECUTE_RESULT)) {
            onResult(createFailureResult(new FailureResponse(ZNErrorCode.ERROR_TO_NATIVE_FAILED,
                    ZNErrorCode.getMessage(ZNErrorCode.ERROR_TO_NATIVE_FAILED))));
        }
    }
}
