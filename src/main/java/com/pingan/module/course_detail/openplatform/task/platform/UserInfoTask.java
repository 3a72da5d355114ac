/*
 * Authenticates an H5 page by its appId and appKey, then returns the logged-in user's employee id,
 * name and photo. call() rejects empty credentials synchronously. Otherwise it runs H5ValidateApi
 * on an IO thread, observes on the main thread, and returns a hang-up result. The subscriber later
 * delivers the outcome through onResult.
 */
package com.pingan.module.course_detail.openplatform.task.platform;

import android.text.TextUtils;

import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.http.H5ValidateApi;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 获取用户的信息
 * 同时为h5鉴权
 *
 */
public class UserInfoTask extends ZNTask {

	@RequestField
	private String appKey;

	@RequestField
	private String appId;

	/**
	 * The three response fields are filled from LoginBusiness only after validation succeeds, so a
	 * failed check leaves them unset.
	 */
	@ResponseField
	private String userEmpId;

	@ResponseField
	private String userName;

	@ResponseField
	private String userAvatar;

	public UserInfoTask(String taskId, IZNWebView znWebView, ArrayList<String> whiteList) {
		super(taskId, znWebView, whiteList);
	}

	@Override
	@TaskMethod
	public TaskResult call() throws Exception {
		// Both values must be non-empty. TextUtils.isEmpty treats null and "" alike, so if either
		// is missing, call() goes to the failure at the end without any request.
		if((!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey))){
			//h5鉴权
			new H5ValidateApi(appId, appKey)
					.build()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ZNApiSubscriber<H5ValidateApi.Entity>() {

						@Override
						public void onNext(H5ValidateApi.Entity entity) {
							// A null entity and any nonzero errcode end the callback early with a
							// failure, so user fields are set only when errcode is 0.
							if (null == entity) {
								ZNLog.d(UserInfoTask.this.TAG, "h5ValidateCallBack " + "entity == null");
								UserInfoTask.this.onResult(UserInfoTask.this.createFailureResult(new FailureResponse(-1, "null")));
								return;
							}

							if (entity.errcode != 0) {
								ZNLog.d(UserInfoTask.this.TAG, "h5ValidateCallBack " + entity.errcode + " : " + entity.errmsg);
								UserInfoTask.this.onResult(UserInfoTask.this.createFailureResult(new FailureResponse(entity.errcode, entity.errmsg)));
								return;
							}

							// User data comes from the locally logged-in session, not from the
							// validation reply.
							userEmpId = LoginBusiness.getInstance().getEmplId();
							userName = LoginBusiness.getInstance().getUserName();
							userAvatar = LoginBusiness.getInstance().getUserPhoto();
							TaskResult taskResult = UserInfoTask.this.createSuccessResult();
							UserInfoTask.this.onResult(taskResult);
						}

						@Override
						public void onError(Throwable e) {
							// Network or parse errors collapse into the same -1 failure as a null
							// entity; the stack trace goes only to the log.
							ZNLog.d(UserInfoTask.this.TAG, "H5ValidateApi error");
							ZNLog.printStacktrace(e);
							UserInfoTask.this.onResult(UserInfoTask.this.createFailureResult(new FailureResponse(-1, "null")));
						}
					});
			// The validation result arrives asynchronously, so the page is told to wait for
			// onResult.
			return createHangUpResult();
		}
		// Returned directly, so the page gets this failure synchronously.
		return createFailureResult(new FailureResponse(-1, "appid=null 或者 appkey=null"));
	}


}
