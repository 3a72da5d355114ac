/*
 * Gives every host hook an empty body, so a screen can extend this class and override only what it
 * needs.
 */
package com.pingan.module.course_detail.openplatform.iweb.listener.impl;

import android.view.View;

import com.pingan.module.course_detail.openplatform.iweb.listener.WebBehaviorListener;

/**
 * A host that adds nothing: the proxy loads every url itself.
 */
public class SimpleWebBehaviorListener implements WebBehaviorListener {
    @Override
    public void addLoading() {
    }

    @Override
    public void cancelLoading() {
    }

    @Override
    public void handleError() {
    }

    @Override
    public boolean loadUrl(String url) {
        // False tells the caller that the host did not load the url, so the caller loads it.
        return false;
    }

    @Override
    public void startShare(View anchor) {
    }

    @Override
    public void handleBackPressed() {
    }
}
