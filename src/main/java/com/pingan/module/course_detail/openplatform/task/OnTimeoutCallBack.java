/*
 * A no-argument hook, called when a timed operation runs out of time.
 */
package com.pingan.module.course_detail.openplatform.task;

public interface OnTimeoutCallBack {
    void onTimeout();
}
