package com.pingan.module.course_detail.openplatform.business;

/**
 * Told when the user comes back from a native page the bridge opened.
 */
public interface CallBack {
    void onBack();
}
