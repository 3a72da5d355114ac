/*
 * Stand-in for the DCloud H5+ runtime's application class (io.dcloud.application.DCloudApplication).
 * self() gives the running application: this class when the manifest names it, otherwise whatever
 * application the process runs.
 */
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
    private static Application self;

    @Override
    public void onCreate() {
        super.onCreate();
        self = this;
    }

    public static Application self() {
        if (self != null) return self;
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
