package com.pingan.module.course_detail.openplatform.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Builds one kind of task from a page call. The task class is read once: its @RequestField fields
 * are filled from the top-level keys of the call's JSON, its @ResponseField names are handed to the
 * task, and @TaskMethod on call() says where and how long it runs.
 */
public class TaskParseFactory<T extends ZNTask> {
    private static final String TAG = "TaskParseFactory";

    private final Class<T> mTaskClass;
    private final List<Field> mRequestFields = new ArrayList<>();
    private final ArrayList<String> mResponseFields = new ArrayList<>();
    private final Gson mGson = new Gson();
    private boolean mRunOnUIThread = true;
    private long mTimeout;
    private TimeUnit mTimeUnit = TimeUnit.SECONDS;

    public TaskParseFactory(Class<T> cls) {
        mTaskClass = cls;
        for (Field field : cls.getDeclaredFields()) {
            if (field.isAnnotationPresent(RequestField.class)) {
                field.setAccessible(true);
                mRequestFields.add(field);
            }
            if (field.isAnnotationPresent(ResponseField.class)) {
                mResponseFields.add(field.getName());
            }
        }
        try {
            TaskMethod taskMethod = cls.getMethod("call").getAnnotation(TaskMethod.class);
            if (taskMethod != null) {
                mRunOnUIThread = taskMethod.runOnUIThread();
                mTimeout = taskMethod.timeout();
                mTimeUnit = taskMethod.timeUnit();
            }
        } catch (NoSuchMethodException e) {
            ZNLog.e(TAG, cls.getSimpleName() + " has no call()");
        }
    }

    /**
     * @return the task with its request fields set, or null when the JSON or the class does not fit
     */
    public ZNTask createTask(String rawJsonData, IZNWebView webView) {
        try {
            JsonObject json = TextUtils.isEmpty(rawJsonData) ? new JsonObject()
                    : JsonParser.parseString(rawJsonData).getAsJsonObject();
            Constructor<T> constructor = mTaskClass.getConstructor(String.class, IZNWebView.class, ArrayList.class);
            T task = constructor.newInstance(json.toString(), webView, new ArrayList<>(mResponseFields));
            for (Field field : mRequestFields) {
                JsonElement value = json.get(field.getName());
                if (value != null && !value.isJsonNull()) {
                    field.set(task, mGson.fromJson(value, field.getGenericType()));
                }
            }
            return task;
        } catch (Throwable e) {
            ZNLog.e(TAG, "create " + mTaskClass.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    public boolean isRunOnUIThread() {
        return mRunOnUIThread;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public TimeUnit getTimeUnit() {
        return mTimeUnit;
    }
}
