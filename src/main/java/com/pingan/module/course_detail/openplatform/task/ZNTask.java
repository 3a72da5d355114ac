/*
 * Base for bridge tasks invoked from a web page. A subclass's call() returns a TaskResult, and
 * this class, registered as every CallableExecutor callback, acts on it on the main thread. A
 * NORMAL result carries a JavaScript string, loaded into the web view to answer the page's success
 * or fail callback. A HANGUP result only marks the task hung up. Any other type pauses the task
 * and passes the result to the OnTaskPausedCallBack, which may later call resume. Responses come
 * from reflecting over the subclass fields listed in mResponseField, serialized with Gson and
 * wrapped in a BaseResponse naming a callback id from the parsed request.
 */
package com.pingan.module.course_detail.openplatform.task;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MainThread;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.padata.PAData;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.module.course_detail.openplatform.ZNOpenPlatformEngine;
import com.pingan.module.course_detail.openplatform.business.IAudio;
import com.pingan.module.course_detail.openplatform.business.IComponent;
import com.pingan.module.course_detail.openplatform.business.IHostHandler;
import com.pingan.module.course_detail.openplatform.business.INavigation;
import com.pingan.module.course_detail.openplatform.business.IPageRouter;
import com.pingan.module.course_detail.openplatform.business.IQRCode;
import com.pingan.module.course_detail.openplatform.business.IShare;
import com.pingan.module.course_detail.openplatform.common.ZNConstants;
import com.pingan.module.course_detail.openplatform.data.BaseRequest;
import com.pingan.module.course_detail.openplatform.data.BaseResponse;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.iweb.apdater.SDKCourseAdapter;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

public abstract class ZNTask implements Callable<TaskResult>, OnResultCallBack<TaskResult>, OnCancelCallBack, OnTimeoutCallBack {

    /**
     * Evaluated per instance, so logs carry the concrete subclass's simple name.
     */
    protected final String TAG = ZNTask.this.getClass().getSimpleName();

    private String mRawJsonData;
    private BaseRequest mRequest;
    private Gson mGson;
    private IZNWebView mIZNWebView;
    /**
     * Set by ZNTaskManager before execution; it must be set before a result of any type other than
     * HANGUP or NORMAL arrives, because onResult calls it directly.
     */
    private OnTaskPausedCallBack mOnTaskPausedCallBack;

    /**
     * Changed only by the callbacks in this class; resume checks it for PAUSED.
     */
    private TaskState mTaskState = TaskState.NEW;

    /**
     * Names of fields declared on the concrete subclass whose values form the response data.
     */
    protected ArrayList<String> mResponseField;

    public ZNTask(String rawJsonData, IZNWebView IZNWebView, ArrayList<String> fields) {
        this.mRawJsonData = rawJsonData;
        this.mIZNWebView = IZNWebView;
        this.mResponseField = fields;
    }

    @Override
    public void onCancel() {
        mTaskState = TaskState.TERMINATED;
    }

    @Override
    public void onTimeout() {
        mTaskState = TaskState.TERMINATED;
    }

    /**
     * call() threw: the page's fail callback gets the reason, as other failures do.
     */
    @Override
    public void onException(Throwable tr) {
        mTaskState = TaskState.TERMINATED;
        // The executor delivers an ExecutionException, so its cause holds the callable's own
        // exception. String.valueOf turns a null message into the text "null", and the failure
        // result then goes through the NORMAL branch of onResult.
        Throwable cause = tr.getCause() == null ? tr : tr.getCause();
        onResult(createFailureResult(new FailureResponse(-1, String.valueOf(cause.getMessage()))));
    }

    @MainThread
    @Override
    public void onResult(TaskResult taskResult) {
        if (taskResult != null) {
            switch (taskResult.getType()) {
                case HANGUP:
                    mTaskState = TaskState.HANGUP;
                    break;
                case NORMAL:
                    // The JavaScript string sits under ZNConstants.ZNTaskKey.RESPONSE; without a
                    // web view nothing is loaded and the state is left unchanged.
                    if(taskResult.getExtraData() != null){
                        if(getWebView() != null){
                            getWebView().loadUrl(taskResult.getExtraData().getString(ZNConstants.ZNTaskKey.RESPONSE));
                            //任务结束
                            mTaskState = TaskState.TERMINATED;
                        }
                    }else{
                        ZNLog.e(TAG, "normal task result must contains extraBundle!");
                    }
                    break;
                // Types other than HANGUP and NORMAL, such as the ones ZNTaskManager handles, land
                // here. The state becomes PAUSED before the callback, so a resume made from inside
                // that callback passes the check in resume.
                default:
                    mTaskState = TaskState.PAUSED;
                    getOnTaskPausedCallBack().onPaused(this, taskResult);
                    break;
            }
        } else {
            ZNLog.e(TAG, "handle onResult failed! taskResult is invalid!!");
        }
    }

    @MainThread
    public void resume(Bundle bundle) {
        // Only a paused task resumes, and the state is not changed here, so onResume must move the
        // task on itself, for example by passing a new result to onResult.
        if(mTaskState == TaskState.PAUSED){
            onResume(bundle);
        }else{
            ZNLog.w(TAG,"cannot resume task while task is not paused!");
        }
    }

    public OnTaskPausedCallBack getOnTaskPausedCallBack() {
        return mOnTaskPausedCallBack;
    }

    public void setOnTaskPausedCallBack(OnTaskPausedCallBack onTaskPausedCallBack) {
        this.mOnTaskPausedCallBack = onTaskPausedCallBack;
    }

    /*默认都行为*/

    protected TaskResult createHangUpResult() {
        TaskResult taskResult = new TaskResult();
        taskResult.setType(DoLastActionType.HANGUP);
        return taskResult;
    }

    /**
     * Unlike createHangUpResult, this attaches an empty Bundle for the subclass to fill, since the
     * paused types read their arguments from extra data.
     */
    protected TaskResult createResult(DoLastActionType type) {
        TaskResult taskResult = new TaskResult();
        taskResult.setType(type);
        Bundle bundle = new Bundle();
        taskResult.setExtraData(bundle);
        return taskResult;
    }

    /**
     * Builds the same field JSON as createSuccessResult but formats it into LOCATION_JS_CALLBACK
     * with a caller-supplied callback id; any error, such as a missing field, yields the empty
     * string.
     */
    protected String createJsCbResult(String callbackId){
        String ret = "";
        try {
            JsonObject dataJson = new JsonObject();
            for (String field : mResponseField) {
                // getDeclaredField searches only the runtime class itself, not ZNTask or other
                // superclasses, so listed fields must be declared on the concrete subclass; a
                // missing one throws NoSuchFieldException.
                Field declaredField = getClass().getDeclaredField(field);
                declaredField.setAccessible(true);
                // Each value becomes a JSON member named after its field; for example, a field
                // score holding 3 adds "score":3.
                dataJson.add(field, getGson().toJsonTree(declaredField.get(ZNTask.this)));
            }

            ret = String.format(ZNConstants.JSBridge.LOCATION_JS_CALLBACK, callbackId, dataJson.toString());
        }catch (Throwable throwable){

        }
        return ret;
    }

    /**
     * If field collection or formatting throws, a failure result carrying the reason is returned
     * instead.
     */
    protected TaskResult createSuccessResult() {
        TaskResult taskResult = new TaskResult();
        taskResult.setType(DoLastActionType.NORMAL);
        taskResult.setSuccess(true);
        try {
            JsonObject dataJson = new JsonObject();
            // An empty field list yields {}; a null list throws here and becomes the failure
            // result built below.
            for (String field : mResponseField) {
                Field declaredField = getClass().getDeclaredField(field);
                declaredField.setAccessible(true);
                dataJson.add(field, getGson().toJsonTree(declaredField.get(ZNTask.this)));
            }
            Bundle bundle = new Bundle();
            // The data object is serialized to a string first, so responseData holds JSON text,
            // which createResponse escapes before it goes into the HANDLE_MESSAGE_FROM_NATIVE
            // template.
            bundle.putString(ZNConstants.ZNTaskKey.RESPONSE,
                    String.format(ZNConstants.JSBridge.HANDLE_MESSAGE_FROM_NATIVE,
                            createResponse(true, getGson().toJson(dataJson))));
            taskResult.setExtraData(bundle);
        } catch (Throwable e) {
            ZNLog.e(TAG, "create success result failed! " + e);
            return createFailureResult(new FailureResponse(-1, String.valueOf(e.getMessage())));

        }


        return taskResult;
    }

    protected TaskResult createFailureResult(FailureResponse failureResponse) {
        TaskResult taskResult = new TaskResult();
        taskResult.setType(DoLastActionType.NORMAL);
        taskResult.setSuccess(false);

        // If building fails, the result is returned without extra data, and the NORMAL branch of
        // onResult then only logs an error.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(ZNConstants.ZNTaskKey.RESPONSE,
                    String.format(ZNConstants.JSBridge.HANDLE_MESSAGE_FROM_NATIVE,
                            createResponse(false, getGson().toJson(failureResponse, FailureResponse.class))));
            taskResult.setExtraData(bundle);
        } catch (Throwable e) {

        }

        return taskResult;
    }

    /**
     * The response id is the success or the fail callback id taken from the request. Every
     * backslash, then every double quote is escaped: {"state":true} becomes {\"state\":true}, so
     * escapes inside responseData survive the page's single-quoted literal.
     */
    protected String createResponse(boolean success, String data) {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setState(success);
        baseResponse.setResponseId(success ? getBaseRequest().getSuccessCallbackId() : getBaseRequest().getFailCallbackId());
        baseResponse.setResponseData(data);
        return getGson().toJson(baseResponse).replace("\\", "\\\\").replaceAll("\"", "\\\\\"");
    }

    protected BaseRequest getBaseRequest() {
        // Parsed from the raw JSON on first use and cached, so both callback ids come from the
        // same BaseRequest.
        if (mRequest == null) {
            mRequest = getGson().fromJson(mRawJsonData, BaseRequest.class);
        }
        return mRequest;
    }

    public String getRawJsonData() {
        return mRawJsonData;
    }

    protected Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    protected Context getApplicationContext(){
        return CommonUtil.getContext();
    }

    protected IZNWebView getWebView(){
        return mIZNWebView;
    }

    protected ZNOpenPlatformEngine getEngine(){
        return ZNOpenPlatformEngine.getInstance();
    }

    protected IComponent getComponentAdapter(){
        // Each adapter getter asks the engine singleton for the adapter registered for this task's
        // web view.
        return getEngine().getComponentAdapter(mIZNWebView);
    }

    protected IQRCode getQRCodeAdapter(){
        return getEngine().getQRCodeAdapter(mIZNWebView);
    }

    protected IHostHandler getHostHandlerAdapter(){
        return getEngine().getHostHandlerAdapter(mIZNWebView);
    }

    protected INavigation getNavigationAdapter(){
        return getEngine().getNavigationAdapter(mIZNWebView);
    }

    protected IShare getShareAdapter(){
        return getEngine().getShareAdapter(mIZNWebView);
    }

    protected IPageRouter getPageRouterAdapter(){
        return getEngine().getPageRouterAdapter(mIZNWebView);
    }

    protected IAudio getAudioAdapter(){
        return getEngine().getAudioAdapter(mIZNWebView);
    }

    protected SDKCourseAdapter getSDKCourseAdapter(){
        return getEngine().getSDKCourseAdapter(mIZNWebView);
    }

    //数据统计
    protected void report(int title, int event, Map<String,String> map){
        // title and event are string resource ids, resolved through the application context before
        // the event is reported.
        PAData.onEvent(CommonUtil.getContext(), CommonUtil.getContext().getString(title), CommonUtil.getContext().getString(event),map);
    }

    /**
     * Hook for subclasses, called by resume on the main thread with the resumer's bundle.
     * ZNTaskManager passes null for back presses and API-list updates, and a bundle holding
     * TASK_EXECUTE_RESULT after starting another function.
     */
    @MainThread
    protected void onResume(Bundle bundle) {
    }

    public enum TaskState {
        NEW, RUNNABLE, HANGUP, PAUSED, TERMINATED
    }
}
