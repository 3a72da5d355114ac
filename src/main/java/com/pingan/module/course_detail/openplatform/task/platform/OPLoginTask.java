/*
 * Performs open-platform single sign-on: it sends the requested corpId to the login endpoint and
 * hands the returned code back to the page. call() starts the HTTP request and returns a hang-up
 * result. The listener later parses the reply and delivers one of three outcomes: success with the
 * code, failure with the server's errcode and errmsg, or, for the logout error code, a host logout
 * followed by a null result.
 */
package com.pingan.module.course_detail.openplatform.task.platform;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.http.OPLoginHttpClient;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 存在回调，开放平台单点登录
 *
 */
public class OPLoginTask extends ZNTask{

	/**
	 * Error code in the login reply that triggers a host logout instead of a failure result.
	 */
	private static final int ERROR_CODE_LOGOUT = 100005;

	@RequestField
	private String corpId;

	/**
	 * Copied from the reply before the success result is created.
	 */
	@ResponseField
	private String code;

	public OPLoginTask(String taskId, IZNWebView znWebView, ArrayList<String> whiteList) {
		super(taskId, znWebView, whiteList);
	}

	@Override
	@TaskMethod
	public TaskResult call() throws Exception {
		OPLoginHttpClient httpClient = new OPLoginHttpClient();
		JsonObject jsonObject = new JsonObject();
		// The body is a JSON object with a single corpId member; Gson's toJsonTree turns a null
		// corpId into JSON null.
		jsonObject.add("corpId", getGson().toJsonTree(corpId));
		httpClient.request(new BaseHttpController.HttpListener() {

			@Override
			public void onHttpFinish(BaseReceivePacket packet) {
				// The packet's result string is parsed with the shared Gson instance into the
				// login reply type.
				OPLoginHttpClient.OPLoginResponse response = getGson().fromJson(packet.getResult(), new TypeToken<OPLoginHttpClient.OPLoginResponse>() {}.getType());
				TaskResult taskResult;
				if (response.isSuccess()) {
					code = response.getCode();
					taskResult = OPLoginTask.this.createSuccessResult();
				} else {
					if(response.getErrcode() == ERROR_CODE_LOGOUT){
						/*
						* 注销登录，结果为空，既不返回成功也不返回失败。
						*/
						getHostHandlerAdapter().logout();
						taskResult = null;
					} else {
						taskResult = OPLoginTask.this.createFailureResult(new FailureResponse(response.getErrcode(), response.getErrmsg()));
					}
				}
				// onResult is called once per reply in every branch, including with null in the
				// logout case.
				OPLoginTask.this.onResult(taskResult);
			}

			@Override
			public void onHttpError(int error, Response errorResponse) {
				// Transport errors are reported with code 1000 and the error response's message;
				// the numeric error argument is not used.
				TaskResult taskResult = OPLoginTask.this.createFailureResult(new FailureResponse(1000, errorResponse.getMessage()));
				OPLoginTask.this.onResult(taskResult);
			}
		}, jsonObject.toString());
		// The hang-up result tells the caller that the outcome will come later through onResult
		// from the listener.
		return createHangUpResult();
	}



}
