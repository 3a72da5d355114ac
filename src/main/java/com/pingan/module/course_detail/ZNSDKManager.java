/*
 * Singleton entry point for a host app using this module. init wires up ZNSDK, ZNCourseManager and
 * the open-platform engine, and attachUser passes the user on. loadZN then opens a web page in
 * DetailHWActivity, handing the fragment over through Global. A scan result given to signin
 * reaches the capture callback only after loadZN has opened a page and a callback has been set.
 * The face-detect time is stored in milliseconds.
 */
package com.pingan.module.course_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pingan.base.activity.DetailHWActivity;
import com.pingan.base.util.Global;
import com.pingan.common.core.bean.webview.WebViewBackType;
import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.common.core.bean.webview.WebViewType;
import com.pingan.module.course_detail.openplatform.ZNOpenPlatformEngine;
import com.pingan.module.course_detail.openplatform.business.IQRCode;
import com.pingan.module.course_detail.openplatform.view.activity.ZNFragment;
import com.pingan.module.course_detail.sdkface.SDKUserInfo;
import com.pingan.module.course_detail.sdkface.ZNSDK;
import com.pingan.module.course_detail.support.DatabaseHelper;

/**
 * 产品开放接口管理器，用于初始化sdk，提供API给外部调用
 *
 */
public class ZNSDKManager {
	private static ZNSDKManager znsdkManager = null;
	private IQRCode.onCaptureCallBack onCaptureCallBack;
	private ZNFragment znFragment;
	private ZNCallBack callBack;
	/**
	 * Milliseconds, converted from the seconds given to setFaceDetectTime.
	 */
	private long faceDeteceTime = 0;

	private ZNSDKManager() {

	}

	/**
	 * Reset to false on each init; only the setter sets it true.
	 */
	private boolean webviewInit = false;

	public void setWebviewInit(boolean webviewInit){
		this.webviewInit = webviewInit;
	}

	public boolean getWebviewInit(){
		return webviewInit;
	}

	public void setOnCaptureCallBack(IQRCode.onCaptureCallBack onCaptureCallBack){
		this.onCaptureCallBack = onCaptureCallBack;
	}

	/**
	 * 设置回调
	 * @param callBack
	 */
	public void setCallBack(ZNCallBack callBack){
		this.callBack = callBack;
	}

	public ZNCallBack getCallback() {
		return this.callBack;
	}


	/**
	 * 单例获取方法
	 * @return
	 */
	public static ZNSDKManager getInstance(){
		if(znsdkManager == null){
			synchronized (ZNSDKManager.class){
				if(znsdkManager == null) {
					znsdkManager = new ZNSDKManager();
				}
			}
		}
		return znsdkManager;
	}

	/**
	 * 初始化SDK
	 * @param activity
	 * @param env
	 */
	public void init(Activity activity,String env){
		// A null activity or empty env makes init a no-op and leaves any earlier setup in place.
		if(activity == null || TextUtils.isEmpty(env)){
			return;
		}
		webviewInit = false;
		ZNSDK.getInstance().initSDK(activity);
		ZNSDK.getInstance().setEnvironment(env);
		ZNCourseManager.getInstance().init(activity.getApplication());
		// The bridge engine reads its script here; bridge pages (ZNFragment) need it.
		ZNOpenPlatformEngine.getInstance().initialize(activity.getApplicationContext());
    }


	/**
	 * 传递用户信息以及设置用户环境
	 * @param userInfo
	 */
	public void attachUser(SDKUserInfo userInfo){
		if(userInfo == null){
			return;
		}
		// The database helper instance is cleared before the new user is attached.
		DatabaseHelper.clearInstance();
		ZNSDK.getInstance().attachUser(userInfo);
		ZNCourseManager.getInstance().setUser(userInfo.getUmid(),userInfo.getSid());
	}

	/**
	 * 获取当前 SDK 环境的版本号
	 *
	 * @return
	 */
	public String getVersion() {
		return ZNSDK.getInstance().getVersion();
	}

	/**
	 * 从App 启动智鸟在线学习活动
	 * @param context
	 * @param url
	 */
	public void loadZN(Context context,String url){
		if(context == null || TextUtils.isEmpty(url)){
			return;
		}
		WebViewParam param = new WebViewParam();
		param.setNoTitle(false);
		param.setUrl(url);
		param.setTitleStyle(-1);
		param.setBackType(WebViewBackType.BACKSPACE);
		param.setType(WebViewType.WEB_BACK);
		// Kept so signin can tell that a page has been opened. Nothing shown here clears it again.
		znFragment = ZNFragment.newInstance(param);
		Intent intent = new Intent();
		intent.setClass(context, DetailHWActivity.class);
		// The fragment itself travels through Global.mDetailFragment, and its hashCode goes into
		// the intent under "hash".
		intent.putExtra("hash", znFragment.hashCode());
		Global.getInstance().mDetailFragment = znFragment;
		context.startActivity(intent);
	}

	/**
	 * 扫码回调
	 * @param number
	 */
	public void signin(String number){
		// If either is missing, the scanned number is silently dropped.
		if(znFragment != null && onCaptureCallBack != null){
			onCaptureCallBack.onCaptureSuccess(number);
		}
	}

	/**
	 * 切入后台是否需要播放
	 * 如果不调用这个就表示需要
	 */
	public void notPlayBackground(){
		ZNCourseManager.getInstance().setNeedPlayBackground(false);
	}

	/**
	 * 设置人脸检测时间，负数按 0 处理
	 * @param time 单位/秒
	 */
	public void setFaceDetectTime(long time){
		// Example: 30 is stored as 30000 ms, while -5 is stored as 0.
		if(time < 0){
			faceDeteceTime = 0;
		}else{
			faceDeteceTime = time * 1000;
		}
	}

	public long getFaceDetectTime(){
		return faceDeteceTime;
	}

	/**
	 * Implemented by the host app. The SDK calls scan when it needs a QR code scanned.
	 */
	public interface ZNCallBack{

		/**
		 * 请求扫描二维码
		 */
		void scan();
	}


}
