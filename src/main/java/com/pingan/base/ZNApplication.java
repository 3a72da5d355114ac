/*
 * Keeps the application as a static context and tracks live activities in a static list ordered by
 * their lifecycle events. The logout handler that the network layer calls clears the login and
 * then finishes every listed page.
 */
package com.pingan.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.HttpError;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局 Context，维护已打开的 Activity 列表（最后一项为栈顶），
 * 并为网络层登记被踢下线（code -4）时的退出处理。
 */
public class ZNApplication extends Application {

    private static final String TAG = "ZNApplication";
    /**
     * Set in onCreate, so both getters return null before the application is created.
     */
    private static ZNApplication instance;
    /** 已创建且未销毁的 Activity，按打开顺序，最后一项在最上层 */
    public static List<Activity> activities = new ArrayList<Activity>();

    public static Context getZNContext() {
        return instance;
    }

    public static ZNApplication getAppInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Each creation starts with an empty list.
        activities.clear();
        CommonUtil.setContext(this);
        HttpError.getInstance().setHttplogout(new HttpError.Httplogout() {
            @Override
            public void logout() {
                // 其他设备登录：清除当前用户并关闭所有页面
                ZNLog.i(TAG, "logout by other device");
                LoginBusiness.getInstance().logout();
                // Loops over a copy because finishing pages leads to onActivityDestroyed removing
                // entries from the live list.
                for (Activity activity : new ArrayList<Activity>(activities)) {
                    activity.finish();
                }
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Removing first keeps each activity in the list only once, so a re-added activity
                // moves to the end instead of appearing twice.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 回到前台的页面移到栈顶
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Pages leave the list only here, so pages that are finishing but not yet
                // destroyed stay listed.
                activities.remove(activity);
            }
        });
    }
}
