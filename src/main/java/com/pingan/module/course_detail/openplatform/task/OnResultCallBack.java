/*
 * Receives either a typed result or the throwable that ended the work.
 */
package com.pingan.module.course_detail.openplatform.task;

public interface OnResultCallBack<T> {
    void onResult(T result);

    void onException(Throwable tr);
}
