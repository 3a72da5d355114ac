/*
 * Integer error codes, each with a fixed English or Chinese message, looked up through getMessage.
 * The static block fills the map once at class load. A code with no entry, such as 1051, falls
 * back to unhandled error, while 1062 maps to cancel scan by user.
 */
package com.pingan.module.course_detail.openplatform.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Project : openplatform
 *
 * <p> 错误码管理
 */
public final class ZNErrorCode {
    public static final int ERROR_HTTP_REQUEST_FAILED = 1000;    // 网络请求错误

    public static final int ERROR_TO_NATIVE_INVALID_PARAMS          = 1048;    // to native参数非法
    public static final int ERROR_TO_NATIVE_FAILED                  = 1049;    // to native接口执行失败

    public static final int ERROR_CANCEL_CHOOSE_PHOTO_BY_USER       = 1050;    // 取消选择图片
    public static final int ERROR_SCAN_CANCELLED                    = 1062;    // 扫描被取消
    public static final int ERROR_SCAN_HAS_NO_CAMERA_PERMISSION     = 1061;    // 没有摄像头权限

    public static final int ERROR_GET_LOCATION_FAILED               = 1100;     // 获取位置信息失败，请检查是否开启定位
    public static final int ERROR_GET_LOCATION_TIMEOUT              = 1101;     // 获取位置信息超时，请检查网络连接情况！

    // no permission
    public static final int ERROR_NO_PERMISSION                     = 9999;

    /**
     * Filled only in the static block below and not changed anywhere else in this class.
     */
    private static final Map<Integer, String> sErrorMap = new HashMap<>();

    private static final String UNHANDLED_ERROR_MESSAGE = "unhandled error";

    static {
        sErrorMap.put(ERROR_HTTP_REQUEST_FAILED, "http request failed");
        sErrorMap.put(ERROR_TO_NATIVE_INVALID_PARAMS, "params invalid");
        sErrorMap.put(ERROR_TO_NATIVE_FAILED, "execute to native task failed");
        sErrorMap.put(ERROR_CANCEL_CHOOSE_PHOTO_BY_USER, "cancel choose photo by user");
        sErrorMap.put(ERROR_SCAN_CANCELLED, "cancel scan by user");
        sErrorMap.put(ERROR_SCAN_HAS_NO_CAMERA_PERMISSION, "has no camera permission");

        sErrorMap.put(ERROR_GET_LOCATION_FAILED, "定位失败，请检查是否开启定位！");
        sErrorMap.put(ERROR_GET_LOCATION_TIMEOUT, "定位超时，请检查网络连接情况！");

        sErrorMap.put(ERROR_NO_PERMISSION, "you have no permission to call function");
    }

    public static String getMessage(int errCode) {
        // The check uses containsKey rather than testing for a null result, so an unknown code
        // always gets the fallback string.
        if (!sErrorMap.containsKey(errCode)) {
            return UNHANDLED_ERROR_MESSAGE;
        } else {
            return sErrorMap.get(errCode);
        }
    }
}
