package com.pingan.module.course_detail.openplatform.task;

/**
 * What happens after a task's call(): the reply later (HANGUP), the reply now (NORMAL), or a request
 * to the task manager that pauses the task.
 */
public enum DoLastActionType {
    HANGUP, NORMAL, EXECUTE_TASK, INTERCEPT_BACK_PRESSED, UPDATE_API_LIST
}
