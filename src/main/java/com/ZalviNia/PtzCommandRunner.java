/*
 * Sends one pan-tilt-zoom command for the activity's current camera and reports the result to a
 * JavaScript callback. initCmd must be called first: it stores the webview, the callback id, the
 * activity and the command, and translates the stop code 100 into a stop code for the camera type.
 * run then calls the SDK's ptzCommand for "HK" or posts the command and the device credentials
 * over HTTP for "HK2". The static latestCmd is shared by all runners, so a start command equal to
 * the last one sent is skipped. Failures reset latestCmd to 100 so that a retry goes through.
 */
package com.ZalviNia;

import com.hikvision.sdk.RealPlayManagerEx;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.apache.http.Header;

public class PtzCommandRunner implements Runnable {
    private ZalviNiaWebAppActivity MainActivity;
    private int PLAY_WINDOW_ONE = 1;
    private int _cmd;
    /**
     * Holds the last start command sent; 100 means no start command is active.
     */
    private static int latestCmd = 100;
    private IWebview _pWebview;
    private String _callbackid = "";
    String _ptzConst = "START";

    public void initCmd(IWebview pWebview, String callbackid, ZalviNiaWebAppActivity Main, int iCmd) {
        _pWebview = pWebview;
        _callbackid = callbackid;
        MainActivity = Main;
        _cmd = iCmd;
        // For "HK" the stop becomes STOP with code 22, and for "HK2" it becomes code 5. Both are
        // stored negated so that run treats them as stops. For any other camera type the code
        // stays 100.
        if (_cmd == 100) {
            // 100 表示停止云台动作，负数命令在 run() 中取反后执行
            switch (MainActivity.cameraType) {
                case "HK":
                    _ptzConst = "STOP";
                    _cmd = -22;
                    break;
                case "HK2":
                    _cmd = -5;

                    break;
            }
        } else {
            _ptzConst = "START";
        }

    }


    @Override
    public void run() {
        if (MainActivity.IsPlayBack) {
            return;
        }
        // Repeated start commands are dropped: if 21 was sent last, another 21 returns here. Stop
        // codes are negative and latestCmd never is, so a stop always passes. A plain 100 from an
        // unlisted camera type matches latestCmd whenever no start command is active.
        if (_cmd == latestCmd) {
            return;
        }
        if (_cmd < 0) {
            // Restores the positive code and clears latestCmd, so the next start command is sent
            // even if it repeats the one before the stop.
            _cmd = -1 * _cmd;
            latestCmd = 100;
        } else {
            latestCmd = _cmd;
        }
        switch (MainActivity.cameraType) {
            case "HK":
                RealPlayManagerEx.getInstance().ptzCommand(PLAY_WINDOW_ONE, PAConfig_ZhiNiao.getConfig("HK_PLATFORM_URL"), "442",
                        _ptzConst, _cmd, 2, false, MainActivity.sysCode, 256, new OnVMSNetSDKBusiness() {

                            @Override
                            public void onFailure() {
                                latestCmd = 100;
                                super.onFailure();
                                // An empty callback id means the caller wants no JavaScript
                                // result.
                                if (!_callbackid.equals("")) {
                                    JSUtil.execCallback(_pWebview, _callbackid, "fail", JSUtil.ERROR, false);
                                }
                            }

                            @Override
                            public void onSuccess(Object object) {
                                super.onSuccess(object);

                                if (!_callbackid.equals("")) {
                                    JSUtil.execCallback(_pWebview, _callbackid, "success", JSUtil.OK, false);
                                }


                            }


                        });
                break;
            case "HK2":
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("token", MainActivity.token);
                params.put("cameraType", MainActivity.cameraType);
                params.put("commandType", _cmd);
                params.put("ipAddress", MainActivity.ipAddress);
                params.put("portNumber", MainActivity.portNumber);
                params.put("userName", MainActivity.userName);
                params.put("password", MainActivity.password);
                params.put("cameraCode", MainActivity.cameraCode);
                params.put("deviceNo", MainActivity.sysCode);

                client.post(MainActivity.migServiceURL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        if (!_callbackid.equals("")) {
                            // Success is judged by the response text containing a resultCode of
                            // "0", not by the HTTP status. This test and its latestCmd reset run
                            // only when a callback id is set.
                            if (responseString.indexOf("\"resultCode\":\"0\"") >= 0) {
                                JSUtil.execCallback(_pWebview, _callbackid, "success", JSUtil.OK, false);
                            } else {
                                latestCmd = 100;
                                JSUtil.execCallback(_pWebview, _callbackid, "fail", JSUtil.ERROR, false);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        latestCmd = 100;
                        if (!_callbackid.equals("")) {
                            JSUtil.execCallback(_pWebview, _callbackid, "fail", JSUtil.ERROR, false);
                        }
                    }

                });
                break;
        }
    }
}
