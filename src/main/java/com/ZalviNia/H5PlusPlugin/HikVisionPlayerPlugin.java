/*
 * Exposes camera live view, playback, recording, snapshot and pan-tilt control to a DCloud H5+
 * page by driving the shared ZalviNiaWebAppActivity held in MainActivity. checkPTZPermission and
 * startPlayBack write connection and time-range settings into the activity's fields and call
 * StartPlayer, which receives the callback for those calls. The other methods act on the session
 * those settings describe: they branch on cameraType, using the RealPlayManagerEx singleton with
 * window 1 for "HK" and the activity's mPlayer for "HK2". IsPlaying gates recording and capture,
 * and IsPlayBack, set by the two start methods, decides whether sendPTZCommand is refused.
 */
package com.ZalviNia.H5PlusPlugin;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ZalviNia.CalendarUtil;
import com.ZalviNia.ZalviNiaWebAppActivity;
import com.ZalviNia.PtzCommandRunner;
import com.ZalviNia.RecordSegment;
import com.hikvision.sdk.RealPlayManagerEx;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * These methods drive ZalviNiaWebAppActivity through the static MainActivity. It must be assigned
 * before any method is called, because each method dereferences it first.
 */
public class HikVisionPlayerPlugin extends StandardFeature {
    public static ZalviNiaWebAppActivity MainActivity;

    protected SurfaceView surfaceView;

    /**
     * Window index passed to every RealPlayManagerEx call in this class; all HK operations address
     * this one window.
     */
    private int PLAY_WINDOW_ONE = 1;

    //设置播放参数并开始实时播放
    public void checkPTZPermission(IWebview pWebview, JSONArray array) {

        // Arguments are read by position: 0 callback ID, 1 video URL, 2 sysCode, 3 token, 4 camera
        // type, 5 IP address, 6 port, 7 user name, 8 password, 9 camera code, 10 migServiceURL;
        // each is stored as a string, empty for a missing slot.
        String callBackID = array.optString(0);

        MainActivity.VideoURL = array.optString(1);
        MainActivity.sysCode = array.optString(2);
        MainActivity.token = array.optString(3);
        MainActivity.cameraType = array.optString(4);

        MainActivity.ipAddress = array.optString(5);
        MainActivity.portNumber = array.optString(6);
        MainActivity.userName = array.optString(7);
        MainActivity.password = array.optString(8);
        MainActivity.cameraCode = array.optString(9);

        MainActivity.migServiceURL = array.optString(10);

        // Clearing IsPlayBack marks this as a live session, which is what lets sendPTZCommand pass
        // its playback check afterwards.
        MainActivity.IsPlayBack = false;

        MainActivity.StartPlayer(pWebview, callBackID);

    }

    //停止播放
    public void stopRealPlay(IWebview pWebview, JSONArray array) {
        String callBackID = array.optString(0);

        MainActivity.IsPlaying = false;
        MainActivity.IsPlayBack = false;
        MainActivity.VideoURL = "";

        // One shared 1x1 layout anchored at the top-left is applied to the masker, both video
        // views and the time bar, shrinking them to a single pixel instead of removing them from
        // the layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = 0;
        params.topMargin = 0;

        MainActivity.masker.setLayoutParams(params);
        MainActivity.surfaceView.setLayoutParams(params);
        MainActivity.textureView.setLayoutParams(params);
        MainActivity.timeBar.setLayoutParams(params);

        if (MainActivity != null) {
            MainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            MainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
        }
        // Only "HK" and "HK2" send a callback; any other cameraType, including the empty string
        // from a missing argument, ends the method with no reply to the page. IsPlaying and the
        // URL are already cleared before the player is asked to stop, even if stopping then fails.
        switch (MainActivity.cameraType) {
            case "HK":
                try {
                    RealPlayManagerEx.getInstance().stopRealPlay(PLAY_WINDOW_ONE);
                    JSUtil.execCallback(pWebview, callBackID, "success", JSUtil.OK, false);
                } catch (Exception e) {
                    JSUtil.execCallback(pWebview, callBackID, "fail", JSUtil.ERROR, false);
                }
                break;
            case "HK2":
                try {
                    MainActivity.mPlayer.stopPlay();
                    JSUtil.execCallback(pWebview, callBackID, "success", JSUtil.OK, false);
                } catch (Exception e) {
                    JSUtil.execCallback(pWebview, callBackID, "fail", JSUtil.ERROR, false);
                }
                break;
        }
    }

    //录屏
    public void opRecord(IWebview pWebview, JSONArray array) {
        String callBackID = array.optString(0);

        // optBoolean gives false for a missing or non-boolean slot, so a call without the flag
        // starts a recording rather than stopping one.
        boolean stop = array.optBoolean(1);
        int callbackStatus = JSUtil.OK;
        String callbackMessage = "";

        if (!MainActivity.IsPlaying) {
            JSUtil.execCallback(pWebview, callBackID, "视频不在播放状态", JSUtil.ERROR, false);
            return;
        }

        try {
            if (!stop) {    //录像
                // The file goes into the camera folder on external storage with a millisecond
                // timestamp in its name, e.g. Video1234567890123.mp4, so recordings started at
                // different milliseconds get different names.
                String recordPath = android.os.Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
                String recordName = "Video" + System.currentTimeMillis() + ".mp4";
                switch (MainActivity.cameraType) {
                    case "HK":
                        int iRet = RealPlayManagerEx.getInstance().startRecord(PLAY_WINDOW_ONE, recordPath, recordName);
                        // Each listed return code sets its own message and status, and only 1009
                        // counts as started. A code outside the four cases leaves the message
                        // empty and the status OK, and that is what the page receives.
                        switch (iRet) {
                            case 1004:
                                callbackMessage = "没有允许存储权限，无法保存";
                                callbackStatus = JSUtil.ERROR;
                                break;
                            case 1005:
                                callbackMessage = "存储空间不足";
                                callbackStatus = JSUtil.ERROR;
                                break;
                            case 1008:
                                callbackMessage = "录像启动失败";
                                callbackStatus = JSUtil.ERROR;
                                break;
                            case 1009:
                                callbackMessage = "开始录像";
                                callbackStatus = JSUtil.OK;

                                // The new recording is registered in MediaStore so it shows in the
                                // gallery: from Android 10 (Q) the entry gets a relative path
                                // under DCIM/Camera, before that the absolute file path in DATA. A
                                // media-scanner broadcast for the same file follows.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Video.Media.TITLE, recordName);
                                values.put(MediaStore.Video.Media.DISPLAY_NAME, recordName);
                                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    values.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera");
                                } else {
                                    values.put(MediaStore.Video.Media.DATA, recordPath + "/" + recordName);
                                }
                                mApplicationContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                mApplicationContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(recordPath, recordName))));
                                break;
                        }
                        break;
                    case "HK2":
                        if (MainActivity.mPlayer.startRecord(recordPath + "/" + recordName)) {
                            callbackStatus = JSUtil.OK;

                            // Same gallery registration as the HK branch, done only when
                            // startRecord returns true.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.TITLE, recordName);
                            values.put(MediaStore.Video.Media.DISPLAY_NAME, recordName);
                            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                values.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera");
                            } else {
                                values.put(MediaStore.Video.Media.DATA, recordPath + "/" + recordName);
                            }
                            mApplicationContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            mApplicationContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(recordPath, recordName))));

                            callbackMessage = "开始录像";
                        } else {
                            callbackMessage = "录像启动失败";
                            callbackStatus = JSUtil.ERROR;
                        }
                        break;
                }
            } else {
                // Stopping reports success for both camera types without checking any result from
                // the player; only an exception reaches the fail path. An unknown cameraType
                // leaves an empty message with OK status.
                switch (MainActivity.cameraType) {
                    case "HK":
                        RealPlayManagerEx.getInstance().stopRecord(PLAY_WINDOW_ONE);
                        callbackStatus = JSUtil.OK;
                        callbackMessage = "录像成功,已保存至相册";
                        break;
                    case "HK2":
                        MainActivity.mPlayer.stopRecord();
                        callbackStatus = JSUtil.OK;
                        callbackMessage = "录像成功,已保存至相册";
                        break;
                }
            }

            JSUtil.execCallback(pWebview, callBackID, callbackMessage, callbackStatus, false);
        } catch (Exception e) {
            JSUtil.execCallback(pWebview, callBackID, "fail", JSUtil.ERROR, false);
        }
    }

    //抓拍
    public void captureImage(IWebview pWebview, JSONArray array) {
        String callBackID = array.optString(0);

        int callbackStatus = JSUtil.OK;
        String callbackMessage = "";

        if (!MainActivity.IsPlaying) {
            JSUtil.execCallback(pWebview, callBackID, "视频不在播放状态", JSUtil.ERROR, false);
            return;
        }

        try {
            String capturePath = android.os.Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
            String CaptureName = "Picture" + System.currentTimeMillis() + ".jpg";
            switch (MainActivity.cameraType) {
                case "HK":
                    int iRet = RealPlayManagerEx.getInstance().capture(PLAY_WINDOW_ONE, capturePath, CaptureName);
                    // Only 1007 is a successful capture; the other listed codes give an error
                    // message, and an unlisted code leaves the message empty with OK status.
                    switch (iRet) {
                        case 1004:
                            callbackMessage = "没有允许存储权限，无法保存";
                            callbackStatus = JSUtil.ERROR;
                            break;
                        case 1005:
                            callbackMessage = "存储空间不足";
                            callbackStatus = JSUtil.ERROR;
                            break;
                        case 1006:
                            callbackMessage = "抓拍启动失败";
                            callbackStatus = JSUtil.ERROR;
                            break;
                        case 1007:
                            callbackMessage = "抓拍成功,已保存至相册";
                            callbackStatus = JSUtil.OK;

                            // Even after the SDK reports success, the file is checked on disk; if
                            // it is absent the call is reported as an error with a message asking
                            // the user to refresh the album, yet the scan broadcast is still sent.
                            if (!new File(capturePath, CaptureName).exists()) {
                                callbackMessage = "保存图片成功，刷新相册失败，请手动刷新相册";
                                callbackStatus = JSUtil.ERROR;
                            }

                            mApplicationContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(capturePath, CaptureName))));
                            break;
                    }
                    break;
                case "HK2":
                    if (MainActivity.mPlayer.capturePicture(capturePath + "/" + CaptureName)) {
                        callbackStatus = JSUtil.OK;
                        callbackMessage = "抓拍成功,已保存至相册";

                        if (!new File(capturePath, CaptureName).exists()) {
                            callbackMessage = "保存图片成功，刷新相册失败，请手动刷新相册";
                            callbackStatus = JSUtil.ERROR;
                        }

                        mApplicationContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(capturePath, CaptureName))));
                    } else {
                        callbackStatus = JSUtil.ERROR;
                        callbackMessage = "抓拍失败";
                    }
                    break;
            }

            JSUtil.execCallback(pWebview, callBackID, callbackMessage, callbackStatus, false);
        } catch (Exception e) {
            JSUtil.execCallback(pWebview, callBackID, "fail", JSUtil.ERROR, false);
        }
    }

    //云台
    public void sendPTZCommand(IWebview pWebview, JSONArray array) {
        String callBackID = array.optString(0);

        // Index 1 is not read here; the command code comes from index 2, and optInt gives 0 when
        // that slot is missing or not a number.
        int command = array.optInt(2);

        if (MainActivity.IsPlayBack) {
            JSUtil.execCallback(pWebview, callBackID, "回放过程不支持云控", JSUtil.ERROR, false);
            return;
        }

        // Past the playback check this method sends no callback itself; the runner receives the
        // webview, callback ID and activity along with the command.
        PtzCommandRunner runner = new PtzCommandRunner();
        runner.initCmd(pWebview, callBackID, MainActivity, command);
        runner.run();
    }

    //回放
    public void startPlayBack(IWebview pWebview, JSONArray array) {
        // Arguments: 0 callback ID, 1 playback URL, 2 array of record segments each with
        // beginTime, endTime and size, 3 the playback date string, 4 camera type.
        String callBackID = array.optString(0);
        MainActivity.PlaybackVideoURL = array.optString(1);
        MainActivity.cameraType = array.optString(4);

        //回放日期
        Calendar date = CalendarUtil.yyy_MM_dd_HH_mm_ssToCalendar(array.optString(3));
        // startTime is the parsed date itself and stopTime is the same day at 23:59:59; separate
        // instances are made so setting the stop fields does not alter the parsed value or
        // startTime.
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(date.getTime());
        Calendar stopTime = Calendar.getInstance();
        stopTime.setTime(date.getTime());
        stopTime.set(Calendar.HOUR_OF_DAY, 23);
        stopTime.set(Calendar.MINUTE, 59);
        stopTime.set(Calendar.SECOND, 59);
        //真实有效的起始时间范围
        Calendar startRealTime = Calendar.getInstance();
        Calendar stopRealTime = Calendar.getInstance();
        stopRealTime.add(Calendar.DAY_OF_MONTH, -1);

        // The list is emptied before parsing, so if a segment lacks beginTime, endTime or size,
        // the JSONException path returns with only the segments before it in the list and the
        // player not started.
        MainActivity.FileInfoList.clear();

        JSONArray recordFileArray;
        try {
            recordFileArray = array.getJSONArray(2);
            for (int index = 0; index < recordFileArray.length(); index++) {
                String beginTimeString = recordFileArray.getJSONObject(index).getString("beginTime");
                String endTimeString = recordFileArray.getJSONObject(index).getString("endTime");
                long size = recordFileArray.getJSONObject(index).getLong("size");

                // Each segment is clipped to the requested day: for a day starting at 00:00, a
                // segment from 23:00 the day before to 01:00 is stored as 00:00 to 01:00, and one
                // from 22:00 to 00:30 the next day as 22:00 to 23:59:59.
                Calendar startTimeTemp = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToCalendar(beginTimeString);
                if (startTimeTemp.compareTo(startTime) < 0) {
                    startTimeTemp = startTime;
                }
                Calendar stopTimeTemp = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToCalendar(endTimeString);
                if (stopTimeTemp.compareTo(stopTime) > 0) {
                    stopTimeTemp = stopTime;
                }

                if (startRealTime.compareTo(startTimeTemp) > 0) {
                    startRealTime = startTimeTemp;
                }

                if (stopRealTime.compareTo(stopTimeTemp) < 0) {
                    stopRealTime = stopTimeTemp;
                }

                RecordSegment temp = new RecordSegment();
                temp.setBeginTime(CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(startTimeTemp));
                temp.setEndTime(CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(stopTimeTemp));
                temp.setSize(size);

                MainActivity.FileInfoList.add(temp);
            }
        } catch (JSONException e) {
            JSUtil.execCallback(pWebview, callBackID, "fail", JSUtil.ERROR, false);
            return;
        }

        //有效时间范围不超出当天
        if (startRealTime.compareTo(startTime) < 0) {
            startRealTime = startTime;
        }

        if (stopRealTime.compareTo(stopTime) > 0) {
            stopRealTime = stopTime;
        }

        // The range is stored twice on the activity, as the values from calendarToABS and as epoch
        // milliseconds, before IsPlayBack is set and the time bar's middle line is reset to 0.
        MainActivity.startTimeST = CalendarUtil.calendarToABS(startRealTime);
        MainActivity.stopTimeST = CalendarUtil.calendarToABS(stopRealTime);
        MainActivity.startTimeMillis = startRealTime.getTimeInMillis();
        MainActivity.stopTimeMillis = stopRealTime.getTimeInMillis();

        MainActivity.IsPlayBack = true;
        MainActivity.timeBar.mMiddleLineMillis = 0;

        // StartPlayer receives the callback ID, so the reply for a successfully parsed request
        // comes from the activity, not from this method.
        MainActivity.StartPlayer(pWebview, callBackID);
    }

    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }
}
