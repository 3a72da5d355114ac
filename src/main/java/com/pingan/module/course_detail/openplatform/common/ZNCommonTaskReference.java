/*
 * Registry that maps bridge task names to factories built from ZNTask subclasses. The static block
 * registers the built-in tasks when the class is first loaded, each with global set to true, so
 * both maps start out holding the same factories. registerHandler wraps the class in a new
 * TaskParseFactory and stores it in the full map, and also in the global map when asked.
 * getFactory reads only the full map. A later registration under an existing name replaces the
 * earlier factory in whichever maps that call writes.
 */
package com.pingan.module.course_detail.openplatform.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pingan.module.course_detail.openplatform.task.TaskParseFactory;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.task.audio.StartRecordTask;
import com.pingan.module.course_detail.openplatform.task.audio.StopRecordTask;
import com.pingan.module.course_detail.openplatform.task.business.ToNativeTask;
import com.pingan.module.course_detail.openplatform.task.business.TrackDataTask;
import com.pingan.module.course_detail.openplatform.task.device.GetLoginInfoTask;
import com.pingan.module.course_detail.openplatform.task.device.GetSystemInfoTask;
import com.pingan.module.course_detail.openplatform.task.device.GetWifiStateTask;
import com.pingan.module.course_detail.openplatform.task.navigation.SetNavigationJSBackTask;
import com.pingan.module.course_detail.openplatform.task.navigation.SetNavigationStyleTask;
import com.pingan.module.course_detail.openplatform.task.navigation.SetNavigationTitleTask;
import com.pingan.module.course_detail.openplatform.task.platform.OPLoginTask;
import com.pingan.module.course_detail.openplatform.task.platform.OpenVConsoleTask;
import com.pingan.module.course_detail.openplatform.task.platform.UserInfoTask;
import com.pingan.module.course_detail.openplatform.task.platform.ZNConfigTask;
import com.pingan.module.course_detail.openplatform.task.qrcode.ScanTask;
import com.pingan.module.course_detail.openplatform.task.router.TurnToNativeTask;
import com.pingan.module.course_detail.openplatform.task.sdk.ZnGetDevTask;
import com.pingan.module.course_detail.openplatform.task.sdk.ZnSendInfoTask;
import com.pingan.module.course_detail.openplatform.task.sdk.ZnShowCourseTask;
import com.pingan.module.course_detail.openplatform.task.share.BankDataShare;
import com.pingan.module.course_detail.openplatform.task.share.ShareAwardPicTask;
import com.pingan.module.course_detail.openplatform.task.share.SharePopupTask;
import com.pingan.module.course_detail.openplatform.task.share.ShareTask;
import com.pingan.module.course_detail.openplatform.task.share.ShowShareTask;
import com.pingan.module.course_detail.openplatform.task.webview.CloseAllWebViewTask;
import com.pingan.module.course_detail.openplatform.task.webview.CloseWebViewTask;
import com.pingan.module.course_detail.openplatform.task.webview.GoBackTask;
import com.pingan.module.course_detail.openplatform.task.webview.GoForwardTask;
import com.pingan.module.course_detail.openplatform.task.webview.LoadURLTask;
import com.pingan.module.course_detail.openplatform.task.webview.OpenBrowserTask;
import com.pingan.module.course_detail.openplatform.task.webview.ReloadTask;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Project : openplatform
 *
 * <p> 注册任务保持器
 */
public class ZNCommonTaskReference {
    private static final String TAG = ZNCommonTaskReference.class.getSimpleName();

    /**
     * Names exposed as global. The map is public and mutable, so other code can read or change it
     * directly. Tasks registered with global set to false never appear here.
     */
    public static final ConcurrentHashMap<String, TaskParseFactory> sGlobalTaskReference = new ConcurrentHashMap<>();
    /**
     * Every registered task, global or not; getFactory consults this map. Both maps are declared
     * above the static block, so they already exist when Java runs the block in textual order.
     */
    private static final ConcurrentHashMap<String, TaskParseFactory> sAllTaskReference = new ConcurrentHashMap<>();

    static {
        // set web navigation back
        registerHandler(ZNConstants.Task.SET_NAVIGATION_JS_BACK, SetNavigationJSBackTask.class, true);

        // set navigation title
        registerHandler(ZNConstants.Task.SET_NAVIGATION_TITLE, SetNavigationTitleTask.class, true);

        // set navigation style
        registerHandler(ZNConstants.Task.SET_NAVIGATION_STYLE, SetNavigationStyleTask.class, true);

        // znconfigtask
        registerHandler(ZNConstants.Task.ZN_CONFIG, ZNConfigTask.class, true);

        // login
        registerHandler(ZNConstants.Task.OPEN_PLATFORM_LOGIN, OPLoginTask.class, true);

        // get user info
        registerHandler(ZNConstants.Task.GET_USER_INFO, UserInfoTask.class, true);

        // open vconsole
        registerHandler(ZNConstants.Task.OPEN_V_CONSOLE, OpenVConsoleTask.class, true);

        // scan
        registerHandler(ZNConstants.Task.SCAN, ScanTask.class, true);

        // close web view
        registerHandler(ZNConstants.Task.CLOSE_WEB_VIEW, CloseWebViewTask.class, true);

        // load url
        registerHandler(ZNConstants.Task.LOAD_URL, LoadURLTask.class, true);

        // web go back
        registerHandler(ZNConstants.Task.GO_BACK, GoBackTask.class, true);

        // web go forward
        registerHandler(ZNConstants.Task.GO_FORWARD, GoForwardTask.class, true);

        // close all web view
        registerHandler(ZNConstants.Task.CLOSE_ALL_WEB_VIEW, CloseAllWebViewTask.class, true);

        // web reload
        registerHandler(ZNConstants.Task.PAGE_RELOAD, ReloadTask.class, true);

        // open third part browser
        registerHandler(ZNConstants.Task.OPEN_BROWSER, OpenBrowserTask.class, true);

        // to native
        registerHandler(ZNConstants.Task.TO_NATIVE, ToNativeTask.class, true);

        // to track data
        registerHandler(ZNConstants.Task.TRACK_DATA, TrackDataTask.class, true);

        // get system info
        registerHandler(ZNConstants.Task.GET_SYSTEM_INFO, GetSystemInfoTask.class, true);

        // get wifi state
        registerHandler(ZNConstants.Task.WIFI_STATE, GetWifiStateTask.class, true);

        // getlogin info
        registerHandler(ZNConstants.Task.GET_LOGIN_INFO, GetLoginInfoTask.class, true);

        // 分享
        registerHandler(ZNConstants.Task.SHARE, ShareTask.class, true);

        // 彈出分享
        registerHandler(ZNConstants.Task.SHARE_POPUP, SharePopupTask.class, true);

        // bank data share
        registerHandler(ZNConstants.Task.BANK_DATA_SHARE, BankDataShare.class, true);

        // share award picture task
        registerHandler(ZNConstants.Task.SHOW_AWARD_SHARE_PIC, ShareAwardPicTask.class, true);

        // show share
        registerHandler(ZNConstants.Task.SHOW_SHARE, ShowShareTask.class, true);

        // turn to native
        registerHandler(ZNConstants.Task.TURN_TO_NATIVE, TurnToNativeTask.class, true);

        // audio start record
        registerHandler(ZNConstants.Task.AUDIO_START_RECORD, StartRecordTask.class, true);

        // audio stop record
        registerHandler(ZNConstants.Task.AUDIO_STOP_RECORD, StopRecordTask.class, true);

        // portal get dev
        registerHandler(ZNConstants.Task.znGetDev, ZnGetDevTask.class, true);

        // portal send info
        registerHandler(ZNConstants.Task.znSendInfo, ZnSendInfoTask.class, true);

        // portal show course
        registerHandler(ZNConstants.Task.znShowCourse, ZnShowCourseTask.class, true);
    }

    /**
     * 注册Task
     *
     * @param taskName task的名字
     * @param cls      对应Task的类
     * @param global   是否是全局的
     */
    public static <T extends ZNTask> void registerHandler(String taskName, Class<T> cls, boolean global) {
        // A fresh factory is made on each call, and the same instance goes into both maps, so a
        // global lookup and getFactory return the identical object for a name.
        TaskParseFactory factory = new TaskParseFactory<>(cls);
        sAllTaskReference.put(taskName, factory);
        // With global set to false, the task is still reachable through getFactory but absent from
        // sGlobalTaskReference. For example, registerHandler(name, X.class, false) after name was
        // registered globally replaces the full-map entry while the global map keeps the old
        // factory.
        if (global) {
            sGlobalTaskReference.put(taskName, factory);
        }
    }

    /**
     * 获取当前注册的factory
     *
     * @param taskName task的名字
     * @return 返回taskfactory
     */
    @Nullable
    public static TaskParseFactory getFactory(@NonNull String taskName) {
        // Returns null for a name that was never registered. A null name throws, because
        // ConcurrentHashMap rejects null keys, which is why the parameter is marked NonNull.
        return sAllTaskReference.get(taskName);
    }
}
