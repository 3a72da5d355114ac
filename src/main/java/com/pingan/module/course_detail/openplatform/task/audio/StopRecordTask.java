/*
 * Stops audio recording for a page request and reports the recorded file later. call() asks the
 * audio adapter to stop and returns a hang-up result at once. The adapter's callback then stores
 * the file path in the response field and delivers a success result through onResult.
 */
package com.pingan.module.course_detail.openplatform.task.audio;

import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.business.IAudio;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 停止录音
 *
 */
public class StopRecordTask extends ZNTask {

    /**
     * Assigned inside the stop callback, before createSuccessResult is called.
     */
    @ResponseField
    String localFile;

    public StopRecordTask(String taskId, IZNWebView znWebView, ArrayList<String> whiteList) {
        super(taskId, znWebView, whiteList);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        getAudioAdapter().stopRecord(new IAudio.CallBack() {
            @Override
            public void onFinish(String localFile) {
                // The field must be set before the result is created, so the reported path is the
                // one from this callback.
                StopRecordTask.this.localFile = localFile;
                onResult(createSuccessResult());
            }
        });
        // Returned immediately; the real result arrives later through onResult in the callback.
        return createHangUpResult();
    }
}
