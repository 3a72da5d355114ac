package com.pingan.common.core.env;

import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;

/**
 * 环境配置：H5_HOST（以 "/" 结尾）与环境标识 ENV_TAG（prd / beta / stg），同在 assets/pa_config.xml
 */
public class EnvConfig {

    public static String getConfig(String key) {
        return PAConfig_ZhiNiao.getConfig(key);
    }

    public static String getConfigTag() {
        return PAConfig_ZhiNiao.getConfig("ENV_TAG");
    }
}
