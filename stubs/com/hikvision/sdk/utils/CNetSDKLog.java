/* Stand-in for the Hikvision iVMS-8700 SDK's log switch (com.hikvision.sdk.utils.CNetSDKLog). */
package com.hikvision.sdk.utils;

public final class CNetSDKLog {
    public static boolean MYLOG_SWITCH = true;

    private CNetSDKLog() {
    }
}
