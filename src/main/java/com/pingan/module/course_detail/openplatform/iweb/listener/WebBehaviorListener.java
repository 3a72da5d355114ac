package com.pingan.module.course_detail.openplatform.iweb.listener;

import android.view.View;

/**
 * What the screen hosting a bridge page does for it.
 */
public interface WebBehaviorListener {
    void addLoading();

    void cancelLoading();

    void handleError();

    /**
     * @return true when the host loaded the url itself
     */
    boolean loadUrl(String url);

    void startShare(View anchor);

    void handleBackPressed();
}
