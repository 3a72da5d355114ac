package com.ZalviNia.H5PlusPlugin;

import com.android.dingtalk.share.ddsharemodule.IDDShareApi;

import io.dcloud.common.DHInterface.StandardFeature;

/**
 * The DingTalk feature of the H5+ app. The host activity creates the share API from the
 * manifest's dingding_appid when it starts and hands it here.
 */
public class DingdingPlugin extends StandardFeature {
    public static IDDShareApi iddShareApi;
}
