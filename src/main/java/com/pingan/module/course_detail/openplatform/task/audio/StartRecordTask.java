/*
 * Starts audio recording through the task's audio adapter and answers the page right away, with no
 * wait for the recording itself.
 */
package com.pingan.module.course_detail.openplatform.task.audio;

import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.business.IAudio;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 开始录音; StopRecordTask ends it and returns the file.
 */
public class StartRecordTask extends ZNTask {

    public StartRecordTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        IAudio audio = getAudioAdapter();
        // A missing adapter and a false from startRecord both produce the same failure, with code
        // -1.
        if (audio != null && audio.startRecord()) {
            return createSuccessResult();
        }
        return createFailureResult(new FailureResponse(-1, "start record failed"));
    }
}
