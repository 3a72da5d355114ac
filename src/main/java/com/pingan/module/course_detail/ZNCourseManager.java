package com.pingan.module.course_detail;

import android.app.Application;

/**
 * The course module's session: its application, the user it plays for, and whether courses keep
 * playing in the background (they do unless the host turns it off).
 */
public class ZNCourseManager {
    private static final ZNCourseManager sInstance = new ZNCourseManager();

    private Application mApplication;
    private String mUmid;
    private String mSid;
    private boolean mNeedPlayBackground = true;

    private ZNCourseManager() {
    }

    public static ZNCourseManager getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public void setUser(String umid, String sid) {
        mUmid = umid;
        mSid = sid;
    }

    public void setNeedPlayBackground(boolean needPlayBackground) {
        mNeedPlayBackground = needPlayBackground;
    }

    public boolean getNeedPlayBackground() {
        return mNeedPlayBackground;
    }
}
