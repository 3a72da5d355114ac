/* Stand-in for the Hikvision iVMS-8700 SDK entry (com.hikvision.sdk.VMSNetSDK): init only. */
package com.hikvision.sdk;

import android.app.Application;

public final class VMSNetSDK {
    private static Application application;

    private VMSNetSDK() {
    }

    public static void init(Application app) {
        application = app;
    }

    static boolean isInitialised() {
        return application != null;
    }
}
