/*
 * Reports the current network to the page. networkType is set from the active network, and isWifi
 * is derived from networkType.
 */
package com.pingan.module.course_detail.openplatform.task.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 获取网络状态: isWifi, and networkType "wifi", "mobile" or "none".
 */
public class GetWifiStateTask extends ZNTask {

    @ResponseField
    private boolean isWifi;

    @ResponseField
    private String networkType;

    public GetWifiStateTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled the same way as no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as "none".
        if (info == null || !info.isConnected()) {
            networkType = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "wifi";
        } else {
            networkType = "mobile";
        }
        // Because isWifi is derived from networkType, the two fields always agree.
        isWifi = "wifi".equals(networkType);
        return createSuccessResult();
    }
}
