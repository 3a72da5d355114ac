/*
 * Configures which JS APIs the current page may use. call() sends the page URL, corpId, API list,
 * nonce and timestamp to the config service. On a successful reply, it checks the returned
 * sign_encrypt against an MD5 of the url, the page's signature and KEYSTORE. On a match, it
 * returns an UPDATE_API_LIST result carrying jsApiList. A failed reply, a failed check or a
 * transport error each become failure results, and onResume separately sends a plain success
 * result.
 */
package com.pingan.module.course_detail.openplatform.task.platform;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.encrypt.MD5;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.common.ZNConstants;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.http.ZNConfigHttpClient;
import com.pingan.module.course_detail.openplatform.task.DoLastActionType;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

/**
 * 初始化业务配置
 *
 */
public class ZNConfigTask extends ZNTask {

	@RequestField
	private String agentId;
	@RequestField
	private String corpId;
	/**
	 * Supplied by the page but not put in the request model; it only feeds the local MD5
	 * comparison.
	 */
	@RequestField
	private String signature;
	@RequestField
	private String[]  jsApiList;
	@RequestField
	private String nonceStr;
	@RequestField
	private int timeStamp;
	/**
	 * Third part of the sign string hashed in the MD5 check.
	 */
	private static final String KEYSTORE = "YOUR_KEYSTORE";

	/**
	 * Kept in a field because the HTTP callback rebuilds the sign string from the same URL that
	 * was sent.
	 */
	private String url;

	public ZNConfigTask(String taskId, IZNWebView znWebView, ArrayList<String> whiteList) {
		super(taskId, znWebView, whiteList);
	}

	@Override
	@TaskMethod
	public TaskResult call() throws Exception {

		// For the corpId matched by isZZ, everything from the first '?' on is removed, so page?a=1
		// becomes page. Other corps use the full page URL.
		url = isZZ() ? getWebView().getPageUrl().replaceAll("\\?.*", "") : getWebView().getPageUrl();
		ZNConfigHttpClient.ConfigRequestModel configRequestModel = new ZNConfigHttpClient.ConfigRequestModel();
		configRequestModel.setUrl(url);
		configRequestModel.setCorpId(corpId);
		configRequestModel.setJsApiList(jsApiList);
		configRequestModel.setNonceStr(nonceStr);
		configRequestModel.setTimeStamp(timeStamp);
		ZNConfigHttpClient configHttpClient = new ZNConfigHttpClient();
		configHttpClient.request(new BaseHttpController.HttpListener() {
			@Override
			public void onHttpFinish(BaseReceivePacket packet) {
				ZNConfigHttpClient.ConfigResponseModel response = getGson().fromJson(packet.getResult(), new TypeToken<ZNConfigHttpClient.ConfigResponseModel>() {}.getType());
				TaskResult taskResult;
				if (response.isSuccess()) {
					String signEncrypt = response.getSign_encrypt();
					// The sign string is plain concatenation with no separators: url "u" and
					// signature "s" give "us" followed by KEYSTORE.
					String sign = String.format("%s%s%s", url, signature, KEYSTORE);
					// The comparison ignores case, so the server's hex digest matches in either
					// upper or lower case.
					if (MD5.getMD5MessageDigest(sign).equalsIgnoreCase(signEncrypt)) {
						taskResult = createResult(DoLastActionType.UPDATE_API_LIST);
						// The requested API names travel in the result's extra data under
						// API_ARRAY, alongside the UPDATE_API_LIST action.
						taskResult.getExtraData().putStringArray(ZNConstants.ZNTaskKey.API_ARRAY, jsApiList);
					} else {
						taskResult = ZNConfigTask.this.createFailureResult(new FailureResponse(1000, "MD5 check failed"));
					}
					ZNConfigTask.this.onResult(taskResult);
				} else {
					ZNConfigTask.this.onResult(ZNConfigTask.this.createFailureResult(new FailureResponse(response.getErrcode(), response.getErrmsg())));
				}
			}

			@Override
			public void onHttpError(int error, Response errorResponse) {
				// Transport errors use code 1000, the same code as an MD5 mismatch.
				ZNConfigTask.this.onResult(ZNConfigTask.this.createFailureResult(new FailureResponse(1000, errorResponse.getMessage())));
			}

		}, getGson().toJson(configRequestModel));
		return createHangUpResult();
	}

	/**
	 * Sends a plain success result whenever the task resumes; this is separate from the
	 * UPDATE_API_LIST result sent by the HTTP callback.
	 */
	@Override
	protected void onResume(Bundle state) {
		super.onResume(state);
		onResult(createSuccessResult());
	}

	/**
	 * 该corpId的页面地址在校验前去掉查询参数
	 */
	private boolean isZZ() {
		// The constant is the receiver, so a null corpId simply gives false; case is ignored.
		return "zn4BB57644E5F42934E054000B5DE0B7FC".equalsIgnoreCase(corpId);
	}

}
