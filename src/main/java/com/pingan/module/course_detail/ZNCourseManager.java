package com.pingan.module.course_detail;

import android.app.Application;

/**
 * The course module's session: whether courses keep
 * playing in the background (they do unless the host turns it off).
 */
public class ZNCourseManager {
    private static final ZNCourseManager sInstance = new ZNCourseManager();

    private boolean mNeedPlayBackground = true;

    private ZNCourseManager() {
    }

    public static ZNCourseManager getInstance() {
        return sInstance;
    }

    public void init(Application application) {
    }

    public void setUser(String umid, String sid) {
    }

    public void setNeedPlayBackground(boolean needPlayBackground) {
        mNeedPlayBackground = needPlayBackground;
    }

    public boolean getNeedPlayBackground() {
        return mNeedPlayBackground;
    }
}
