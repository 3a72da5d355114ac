/* Stand-in for the DingTalk share SDK's API handle (com.android.dingtalk.share.ddsharemodule.IDDShareApi). */
package com.android.dingtalk.share.ddsharemodule;

public interface IDDShareApi {
    /** The DingTalk app id this handle was made for. */
    String getAppId();
}
