package com.pingan.module.course_detail.openplatform.iweb.listener;

import android.content.Intent;

/**
 * A host service of a bridge page, told of the page's lifecycle by the proxy.
 */
public interface IWebAdapter {
    void resume();

    void destroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
