package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.content.Intent;

import com.pingan.module.course_detail.openplatform.business.IComponent;
import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;

/**
 * The host components of a bridge page; this host offers none beyond the other adapters.
 */
public class WebComponentAdapter implements IComponent, IWebAdapter {
    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
