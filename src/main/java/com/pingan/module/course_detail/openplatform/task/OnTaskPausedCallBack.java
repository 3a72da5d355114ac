/*
 * Reports a task that has paused, along with the result that paused it.
 */
package com.pingan.module.course_detail.openplatform.task;

public interface OnTaskPausedCallBack {
    void onPaused(ZNTask task, TaskResult taskResult);
}
