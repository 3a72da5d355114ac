/*
 * Resolves contexts to activities by unwrapping ContextWrapper chains. It then checks them against
 * ZNApplication.activities, whose last element is treated as the top page. An activity counts as
 * valid while it is neither finishing nor destroyed.
 */
package com.pingan.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.pingan.base.ZNApplication;

import java.util.List;

/**
 * 根据 ZNApplication 记录的 Activity 列表判断页面状态
 */
public class ContextManager {

    /** context 是有效的 Activity 时返回它，否则返回最上层的有效 Activity（可能为 null） */
    public static Context getActivityContext(Context context) {
        Activity activity = toActivity(context);
        if (isValidActivity(activity)) {
            return activity;
        }
        // The list is scanned from its end, so the most recently added activity that is still
        // valid wins.
        List<Activity> list = ZNApplication.activities;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (isValidActivity(list.get(i))) {
                return list.get(i);
            }
        }
        // Null when neither the context nor any listed activity is valid.
        return null;
    }

    public static boolean isTopActivity(Context context) {
        Activity activity = toActivity(context);
        List<Activity> list = ZNApplication.activities;
        // The unwrapped activity must be the very object at the end of the list, not just an equal
        // one.
        return activity != null && !list.isEmpty() && list.get(list.size() - 1) == activity
                && isValidActivity(activity);
    }

    public static boolean isValidActivity(Context context) {
        Activity activity = toActivity(context);
        // Activity.isDestroyed needs API level 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static Activity toActivity(Context context) {
        // The loop stops at the first Activity in the chain. A null or non-wrapper context, such
        // as an Application's base context, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
