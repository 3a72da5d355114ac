package com.pingan.module.course_detail.sdkface;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.pingan.common.core.env.EnvConfig;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.jar.utils.common.LoginBusiness;

/**
 * The course SDK inside a host app: its context, environment, user and version.
 */
public class ZNSDK {
    private static final String VERSION = "1.0.0";
    private static final ZNSDK sInstance = new ZNSDK();

    private ZNSDK() {
    }

    public static ZNSDK getInstance() {
        return sInstance;
    }

    /**
     * Gives the app's framework and the util library (blankj Utils, read by LanguageUtils and
     * LogConfig) their context, on the main thread.
     */
    public void initSDK(Activity activity) {
        if (CommonUtil.getContext() == null) {
            CommonUtil.setContext(activity.getApplicationContext());
        }
        Utils.init(activity.getApplication());
    }

    /**
     * @param environment "prd", "beta" or "stg": the tag EnvConfig answers from now on
     */
    public void setEnvironment(String environment) {
        EnvConfig.setConfigTag(environment);
    }

    /**
     * The host's user becomes the app's logged-in user.
     */
    public void attachUser(SDKUserInfo userInfo) {
        LoginBusiness.getInstance().setLoginItem(
                new LoginBusiness.LoginItem(userInfo.getSid(), userInfo.getUmid(), "", "", "", false));
    }

    public String getVersion() {
        return VERSION;
    }
}
