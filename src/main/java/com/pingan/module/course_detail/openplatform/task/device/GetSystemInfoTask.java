/*
 * Fills the @ResponseField fields with device and app facts, then reports success. The facts are
 * the build's brand and model, a fixed "android" platform, the release, the app's versionName, the
 * H5 language, and the screen size and density.
 */
package com.pingan.module.course_detail.openplatform.task.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.pingan.module.course_detail.LanguageUtils;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 获取系统信息: device, system, app version, language and screen.
 */
public class GetSystemInfoTask extends ZNTask {

    @ResponseField
    private String brand;

    @ResponseField
    private String model;

    @ResponseField
    private String platform;

    @ResponseField
    private String system;

    @ResponseField
    private String version;

    @ResponseField
    private String language;

    @ResponseField
    private int screenWidth;

    @ResponseField
    private int screenHeight;

    @ResponseField
    private float pixelRatio;

    public GetSystemInfoTask(String rawJsonData, IZNWebView webView, ArrayList<String> fields) {
        super(rawJsonData, webView, fields);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        // Uses the application context, so the package and display values belong to the app, not
        // to a single activity.
        Context context = getApplicationContext();
        brand = Build.BRAND;
        model = Build.MODEL;
        platform = "android";
        // For a RELEASE of "10", system becomes "Android 10".
        system = "Android " + Build.VERSION.RELEASE;
        // A NameNotFoundException here leaves call() with an exception instead of a result.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        version = info.versionName;
        // Falls back to "zh-Hans" while the H5 language string has not been set.
        language = LanguageUtils.mH5_LanguageStr == null ? "zh-Hans" : LanguageUtils.mH5_LanguageStr;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These values are in pixels, not dp. With a density of 3.0, a width of 1080 px is 360 dp.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The density is the dp-to-pixel ratio that the page receives as pixelRatio.
        pixelRatio = metrics.density;
        return createSuccessResult();
    }
}
