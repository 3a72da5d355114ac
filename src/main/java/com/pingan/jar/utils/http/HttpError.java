/*
 * Maps numeric HTTP error codes to user feedback through one shared instance, created on first
 * use, that serves as the controller's unified listener. getErrorString only returns text.
 * onErrorCode acts on the code: it shows the server message or a string resource as a toast, or
 * logs, or for code -4 calls the Httplogout callback, which must be set through setHttplogout
 * beforehand. Codes not listed do nothing in onErrorCode and get the generic failure text from
 * getErrorString.
 */
package com.pingan.jar.utils.http;

import android.widget.Toast;

import com.pingan.base.R;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.toast.ToastN;
import com.pingan.jar.utils.common.CommonUtil;

public class HttpError implements BaseHttpController.UnifyListener {
	private static HttpError httpError;
	private static final String TAG = "HttpError";
	private Httplogout httplogout;
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static HttpError getInstance() {
		if (null == httpError) {
			httpError = new HttpError();
		}
		return httpError;
	}
	private HttpError() {
	}
	public void setHttplogout(Httplogout httplogout) {
		this.httplogout = httplogout;
	}
	/**
	 * Codes -100 and 8 give the timeout text and -4 gives the other-device text. Any other code,
	 * for example 500, keeps the generic failure text set on the next line.
	 */
	public String getErrorString(int error_code) {
		String content = "网络请求失败";
		switch (error_code) {
		case -100:
		case 8:
			content = "网络请求超时";
			break;
		case -4:// 其他设备登陆
			ZNLog.d(TAG, "被踢了！！！！！");
			content = "其他设备登录";
			break;
		}
		return content;
	}
	public static interface Httplogout {
		public void logout();
	}
	@Override
	public void onErrorCode(int code, String msg) {
		switch (code) {
		case 41766:
		case 41767:
			ToastN.show(CommonUtil.getContext(), msg, Toast.LENGTH_LONG);
			break;
		case -2:
			ZNLog.d(TAG, "内容为空！！！！！");
			break;
		case -101:
		case 1:
			// 网络异常统一处理
			ToastN.show(CommonUtil.getContext(), CommonUtil.getContext().getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
			break;
		case -102:
			// JSONException统一处理
			ToastN.show(CommonUtil.getContext(), CommonUtil.getContext().getResources().getString(R.string.network_json), Toast.LENGTH_SHORT);
			break;
		case -100:
			ToastN.show(CommonUtil.getContext(), msg, Toast.LENGTH_SHORT);
			break;
		case 8://请求超时
			ToastN.show(CommonUtil.getContext(), CommonUtil.getContext().getResources().getString(R.string.network_timeout), Toast.LENGTH_SHORT);
			break;
		case -1000:
			// 客户端订单异常统一处理
			ToastN.show(CommonUtil.getContext(), CommonUtil.getContext().getResources().getString(R.string.pay_error), Toast.LENGTH_SHORT);
			break;
		case -4:
			ZNLog.d(TAG, "LIPHTTP HttpRequest请求正在退出！！！！！");
			// If code -4 arrives before setHttplogout has been called, this throws
			// NullPointerException and no logout takes place.
			if (null == httplogout) {
				throw new NullPointerException("httplogout没有赋值");
			}
			httplogout.logout();
			break;
		}
	}
}
