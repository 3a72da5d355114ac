package com.pingan.module.course_detail.openplatform.business;

/**
 * What the host does for the bridge when the session is gone.
 */
public interface IHostHandler {
    void logout();
}
