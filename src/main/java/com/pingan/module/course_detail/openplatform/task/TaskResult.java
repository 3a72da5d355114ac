/*
 * Carries one task step's outcome: the DoLastActionType the caller acts on, a success flag, and an
 * optional Bundle of extras. toString shows the type and the flag but not the extras.
 */
package com.pingan.module.course_detail.openplatform.task;

import android.os.Bundle;

/**
 * The outcome of a task step, with its extras keyed by ZNConstants.ZNTaskKey.
 */
public class TaskResult {
    private DoLastActionType type;
    private boolean success;
    /**
     * Null until setExtraData is called, so code that puts extras into it needs a Bundle to have
     * been set first.
     */
    private Bundle extraData;

    public DoLastActionType getType() {
        return type;
    }

    public void setType(DoLastActionType type) {
        this.type = type;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "TaskResult{type=" + type + ", success=" + success + "}";
    }
}
