package com.pingan.module.course_detail.openplatform.common;

/**
 * Names shared by the native bridge and WebViewJavascriptBridge.js.
 */
public final class ZNConstants {

    private ZNConstants() {
    }

    /**
     * The function names a page calls through WebViewJavascriptBridge.callHandler.
     */
    public static final class Task {
        public static final String SET_NAVIGATION_JS_BACK = "setNavigationJSBack";
        public static final String SET_NAVIGATION_TITLE = "setNavigationTitle";
        public static final String SET_NAVIGATION_STYLE = "setNavigationStyle";
        public static final String ZN_CONFIG = "config";
        public static final String OPEN_PLATFORM_LOGIN = "login";
        public static final String GET_USER_INFO = "getUserInfo";
        public static final String OPEN_V_CONSOLE = "openVConsole";
        public static final String SCAN = "scan";
        public static final String CLOSE_WEB_VIEW = "closeWebView";
        public static final String LOAD_URL = "loadUrl";
        public static final String GO_BACK = "goBack";
        public static final String GO_FORWARD = "goForward";
        public static final String CLOSE_ALL_WEB_VIEW = "closeAllWebView";
        public static final String PAGE_RELOAD = "reload";
        public static final String OPEN_BROWSER = "openBrowser";
        public static final String TO_NATIVE = "toNative";
        public static final String TRACK_DATA = "trackData";
        public static final String GET_SYSTEM_INFO = "getSystemInfo";
        public static final String WIFI_STATE = "getWifiState";
        public static final String GET_LOGIN_INFO = "getLoginInfo";
        public static final String SHARE = "share";
        public static final String SHARE_POPUP = "sharePopup";
        public static final String BANK_DATA_SHARE = "bankDataShare";
        public static final String SHOW_AWARD_SHARE_PIC = "showAwardSharePic";
        public static final String SHOW_SHARE = "showShare";
        public static final String TURN_TO_NATIVE = "turnToNative";
        public static final String AUDIO_START_RECORD = "startRecord";
        public static final String AUDIO_STOP_RECORD = "stopRecord";
        public static final String znGetDev = "znGetDev";
        public static final String znSendInfo = "znSendInfo";
        public static final String znShowCourse = "znShowCourse";
    }

    /**
     * Keys of TaskResult's extra bundle.
     */
    public static final class ZNTaskKey {
        public static final String RESPONSE = "response";
        public static final String FUNCTION_NAME = "functionName";
        public static final String JSON_RAW_DATA = "jsonRawData";
        public static final String TASK_EXECUTE_RESULT = "taskExecuteResult";
        public static final String PAGE_URL = "pageUrl";
        public static final String API_ARRAY = "apiArray";
    }

    public static final class JSBridge {
        /**
         * The message is a JSON text whose double quotes ZNTask has escaped, so it sits in single
         * quotes: the JS literal then yields the JSON text back.
         */
        public static final String HANDLE_MESSAGE_FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
        /**
         * Calls a page function by name with a JSON object.
         */
        public static final String LOCATION_JS_CALLBACK = "javascript:%s(%s);";
        /**
         * The object the page calls native through: window.ZNJSBridge.invoke(functionName, json).
         */
        public static final String JS_INTERFACE_NAME = "ZNJSBridge";
    }
}
