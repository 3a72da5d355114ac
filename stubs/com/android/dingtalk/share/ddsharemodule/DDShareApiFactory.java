/* Stand-in for the DingTalk share SDK's factory (com.android.dingtalk.share.ddsharemodule.DDShareApiFactory). */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public final class DDShareApiFactory {
    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public String getAppId() {
                return appId;
            }
        };
    }
}
