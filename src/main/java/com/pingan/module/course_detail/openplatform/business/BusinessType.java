package com.pingan.module.course_detail.openplatform.business;

/**
 * The kinds of host services a bridge web view can have registered.
 */
public enum BusinessType {
    COMPONENT, QRCODE, HOST_HANDLER, NAVIGATION, SDKCOURSE, SHARE, PAGE_ROUTER, AUDIO
}
