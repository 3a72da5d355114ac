/*
 * Reacts to a lost session for the bridge page: it ends the login, shows a toast and finishes the
 * hosting activity. The activity is its only state, and destroy clears it.
 */
package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.common.core.toast.ToastN;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.openplatform.business.IHostHandler;
import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;

/**
 * The host's answer to a lost session: the session is cleared, the user is told and the page closes.
 */
public class WebHostHandlerAdapter implements IHostHandler, IWebAdapter {
    private Activity mActivity;

    public WebHostHandlerAdapter(Activity activity, WebViewParam param) {
        mActivity = activity;
    }

    @Override
    public void logout() {
        // Once the activity is finishing or destroyed, later logout calls do nothing. Repeated
        // calls therefore log out and show the toast only once.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        LoginBusiness.getInstance().logout();
        ToastN.show(mActivity, "登录已失效，请重新登录", Toast.LENGTH_SHORT);
        mActivity.finish();
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // After this, logout has no effect.
        mActivity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
