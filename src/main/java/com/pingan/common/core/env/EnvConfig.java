package com.pingan.common.core.env;

import android.text.TextUtils;

import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;

/**
 * 环境配置：H5_HOST（以 "/" 结尾）与环境标识 ENV_TAG（prd / beta / stg），同在 assets/pa_config.xml
 */
public class EnvConfig {

    /** The environment the SDK was started with (ZNSDK.setEnvironment). */
    private static String sEnvTag;

    public static String getConfig(String key) {
        return PAConfig_ZhiNiao.getConfig(key);
    }

    public static void setConfigTag(String envTag) {
        sEnvTag = envTag;
    }

    /** The environment given to the SDK's init; pa_config.xml's ENV_TAG only when none was given. */
    public static String getConfigTag() {
        return TextUtils.isEmpty(sEnvTag) ? PAConfig_ZhiNiao.getConfig("ENV_TAG") : sEnvTag;
    }
}
