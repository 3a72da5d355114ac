package com.pingan.module.course_detail.sdkface;

/**
 * The host app's user as the course SDK gets it.
 */
public class SDKUserInfo {
    private final String umid;
    private final String sid;

    public SDKUserInfo(String umid, String sid) {
        this.umid = umid;
        this.sid = sid;
    }

    public String getUmid() {
        return umid;
    }

    public String getSid() {
        return sid;
    }
}
