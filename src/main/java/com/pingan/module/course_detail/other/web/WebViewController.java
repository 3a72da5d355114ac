package com.pingan.module.course_detail.other.web;

/**
 * State of the course web page shared between its views: whether the watch-time rule overlay
 * (CourseRuleView) is up.
 */
public class WebViewController {
    private static final WebViewController sInstance = new WebViewController();
    private boolean mShowRuleView;

    public static WebViewController getInstance() {
        return sInstance;
    }

    public void setShowRuleView(boolean showRuleView) {
        mShowRuleView = showRuleView;
    }
}
