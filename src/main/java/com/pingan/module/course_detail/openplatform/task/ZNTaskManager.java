/*
 * Dispatches bridge calls for one web view. Each function name maps to a TaskParseFactory, and
 * executeTask builds the task and runs it through CallableExecutor with the factory's thread and
 * timeout settings. As the paused-task callback, the manager serves requests from running tasks:
 * starting another function, holding a task until the back key is pressed on a given page, or
 * replacing the allowed function list. For some of these it resumes the requesting task. The
 * function map starts as a copy of the global reference.
 */
package com.pingan.module.course_detail.openplatform.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.openplatform.common.ZNCommonTaskReference;
import com.pingan.module.course_detail.openplatform.common.ZNConstants;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.concurrent.ConcurrentHashMap;

public class ZNTaskManager implements OnTaskPausedCallBack {

    private static final String TAG = "ZNTaskManager";

    /**
     * Per-instance copy of the global name-to-factory map, so updateAPIList changes only this web
     * view's functions.
     */
    private ConcurrentHashMap<String, TaskParseFactory> mTaskReference = new ConcurrentHashMap<>();
    /**
     * Maps a page URL to the task waiting for a back press on that page, one task per URL.
     */
    private ConcurrentHashMap<String, ZNTask> mBackPressedReference = new ConcurrentHashMap<>();
    private IZNWebView mIZNWebView;

    public ZNTaskManager(IZNWebView IZNWebView) {
        this.mIZNWebView = IZNWebView;
        initialize();
    }

    private void initialize() {
        mTaskReference.putAll(ZNCommonTaskReference.sGlobalTaskReference);
    }

    public boolean executeTask(final String funcName, String rawJsonData) {
        boolean ret = false;
        if (mTaskReference.containsKey(funcName)) {
            TaskParseFactory taskParseFactory = mTaskReference.get(funcName);
            ZNTask znTask = taskParseFactory.createTask(rawJsonData, mIZNWebView);
            if (znTask == null) {
                ZNLog.e(TAG, String.format("cannot create task! : %s", funcName));
            } else {
                // true means the task was created and started, not that it succeeded; its outcome
                // arrives later through its own callbacks.
                ret = true;
                znTask.setOnTaskPausedCallBack(ZNTaskManager.this);
                // Factories that run on the UI thread use sync mode, which starts no timeout
                // watcher, and the builder ignores a timeout of zero or less.
                new CallableExecutor.Builder<TaskResult>()
                        .setAsync(!taskParseFactory.isRunOnUIThread())
                        .setTimeout(taskParseFactory.getTimeout(), taskParseFactory.getTimeUnit())
                        .setOnResultCallBack(znTask)
                        .setOnCancelCallBack(znTask)
                        .setOnTimeoutCallBack(znTask)
                        .build(znTask)
                        .execute();
            }
        } else {
            ZNLog.w(TAG, String.format("execute task failed:cannot find '%s' function in task reference", funcName));
        }

        return ret;
    }

    public void quit(){
        mBackPressedReference.clear();
        mTaskReference.clear();
        mTaskReference = null;
    }

    public void reloadAPIList(){
        mTaskReference.clear();
        mTaskReference.putAll(ZNCommonTaskReference.sGlobalTaskReference);
    }

    public boolean onBackPressed() {
        // Only a task registered for the current page URL consumes the back press. It is resumed
        // with a null bundle and dropped, so the next press on that page returns false.
        if (mIZNWebView != null && !TextUtils.isEmpty(mIZNWebView.getPageUrl())) {
            if (mBackPressedReference.containsKey(mIZNWebView.getPageUrl())) {
                mBackPressedReference.get(mIZNWebView.getPageUrl()).resume(null);
                //移除
                mBackPressedReference.remove(mIZNWebView.getPageUrl());
                return true;
            }
        }
        return false;
    }

    private void updateAPIList(String[] aops) {
        if (aops == null || aops.length == 0) {
            return;
        }

        // The map restarts from the full global set, then the named factories are put on top; null
        // or empty input returns earlier and leaves the map untouched.
        reloadAPIList();

        for (int i = 0; i < aops.length; i++) {
            TaskParseFactory factory = ZNCommonTaskReference.getFactory(aops[i]);
            if (factory != null) {
                mTaskReference.put(aops[i], factory);
            } else {
                ZNLog.e(TAG, String.format("cannot find \"%s\" in all task reference!", aops[i]));
            }

        }
    }

    @Override
    public void onPaused(ZNTask task, TaskResult taskResult) {
        switch (taskResult.getType()) {
            case EXECUTE_TASK:
                boolean ret = false;
                String funcName = taskResult.getExtraData().getString(ZNConstants.ZNTaskKey.FUNCTION_NAME);
                String rawJsonData = taskResult.getExtraData().getString(ZNConstants.ZNTaskKey.JSON_RAW_DATA);
                Bundle bundle = new Bundle();
                // Starts the requested function, then resumes the pausing task with whether it
                // started; that task is already PAUSED, so resume passes its check.
                ret = executeTask(funcName, rawJsonData);
                bundle.putBoolean(ZNConstants.ZNTaskKey.TASK_EXECUTE_RESULT, ret);
                task.resume(bundle);
                break;
            case INTERCEPT_BACK_PRESSED:
                String pageUrl = taskResult.getExtraData().getString(ZNConstants.ZNTaskKey.PAGE_URL, "");
                // A second task for the same URL is not stored; the first keeps the slot until a
                // back press resumes it.
                if (!mBackPressedReference.containsKey(pageUrl)) {
                    mBackPressedReference.put(pageUrl, task);
                }
                break;
            case UPDATE_API_LIST:
                updateAPIList(taskResult.getExtraData().getStringArray(ZNConstants.ZNTaskKey.API_ARRAY));
                task.resume(null);
                break;
            default:
                ZNLog.w(TAG, String.format("should not be here! task:%s | result:%s", task, taskResult));
                break;
        }
    }
}
