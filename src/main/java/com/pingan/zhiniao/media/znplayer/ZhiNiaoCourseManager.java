/*
 * Keeps process-wide state for the media SDK in one lazily created instance: the application
 * context, media config, user identity, a time difference, the course helper and the H5 and report
 * proxies that the host sets. init must run first, because it stores the application context, sets
 * the environment, builds the course helper and initialises ZNNet. setUser then writes the user
 * into the config and passes the user id to the helper, which uploads missed learning records.
 * clearnUser and release null out parts of this state, and report calls reach the report proxy
 * only while one is set.
 */
package com.pingan.zhiniao.media.znplayer;

import android.app.Application;
import android.content.Context;

import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.course.ZNCourseHelper;
import com.pingan.zhiniao.media.znplayer.http.ZNNet;
import com.pingan.zhiniao.media.znplayer.listener.OnUserListener;
import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;
import com.pingan.zhiniao.media.znplayer.proxy.ZNH5Proxy;
import com.pingan.zhiniao.media.znplayer.proxy.ZNReportProxy;

public class ZhiNiaoCourseManager {
	private Application mContext;
	private ZNMediaConfig mMediaConfig = new ZNMediaConfig();
	private boolean mInit = false;
	private long mDiffTime = 0 ;
	private ZNCourseHelper mZNCourseHelper;
	private OnUserListener mOnUserListener;
	private boolean mIsSdk = false;
	private ZNH5Proxy  mZHH5Proxy;
	private ZNReportProxy mZNReportProxy;
	private String mSid = "";
	
	private static ZhiNiaoCourseManager mInstance;
	
	/**
	 * Double-checked lock: the outer test avoids taking the class lock once the instance exists,
	 * and the inner test stops two threads that both saw null from each building an instance.
	 */
	public static ZhiNiaoCourseManager getInsatance(){
		if (mInstance == null) {	
			synchronized (ZhiNiaoCourseManager.class) {
				if (mInstance == null) {
					mInstance = new ZhiNiaoCourseManager();
				}
			}
		}
		return mInstance;
	}
	
	private ZhiNiaoCourseManager(){
	}
	
	/**
	 * 初始化app
	 * @param context
	 * @param evn  环境标识
	 */
	public void init(Context context , int evn){
		// Keeping the application context rather than the caller's context stops this long-lived
		// object from holding an Activity; the cast requires getApplicationContext to return an
		// Application.
		mContext = (Application) context.getApplicationContext();
		// release sets the config to null, so init after release needs a fresh config here before
		// setEvn.
		if (mMediaConfig == null) {
			mMediaConfig = new ZNMediaConfig();
		}
		mMediaConfig.setEvn(evn);
		// Environment 0 turns media logging off; other values leave the logging state as it was.
		if (evn== 0) {
			ZNMediaLog.open(false);
		}
		mZNCourseHelper = new ZNCourseHelper(mContext);
		ZNNet.init(mContext);
		mInit = true;
		mIsSdk = true;
	}
	
	public boolean isSdk(){
		return mIsSdk;
	}
	
	/**
	 * 释放 
	 */
	public void release(){
		// Listener, sid, diff time and mIsSdk survive release; with mContext and mMediaConfig null
		// afterwards, setUser can neither store the user nor rebuild the helper until init runs
		// again.
		mInit = false;
		mContext = null;
		mMediaConfig = null;
		mZNCourseHelper = null;
		mZHH5Proxy = null;
		mZNReportProxy = null;
	}
	
	/**
	 * 获得app
	 * @return
	 */
	public Application getApplication(){
		return mContext;
	}
	
	/**
	 * 设置用户信息，才能上传记录
	 * @param userId
	 * @param sid
	 * @param nickName
	 * @param photo
	 */
	public void setUser(String userId ,String sid , String nickName ,String photo){
		if (mMediaConfig != null) {
			mMediaConfig.setUserId(userId);
			mMediaConfig.setSid(sid);
			mMediaConfig.setNickName(nickName);
			mMediaConfig.setPhoto(photo);
			mSid = sid;
		}
		// The helper is rebuilt only when init has stored a context, which is the case after
		// clearnUser but not after release.
		if (mZNCourseHelper == null && mContext != null) {
			mZNCourseHelper = new ZNCourseHelper(mContext);
		}
		if (mZNCourseHelper != null) {
			mZNCourseHelper.setUserInfo(userId);
			// Called each time a user is set, right after the helper receives the user id.
			mZNCourseHelper.upAllMissLearn();
		}
	}
	
	/**
	 * 清理用户信息
	 */
	public void clearnUser(){
		if (mMediaConfig != null) {
			mMediaConfig.setUserId(null);
			mMediaConfig.setSid(null);
			mSid = "";
		}
		if (mZNCourseHelper != null) {
			// Dropping the helper here means the next setUser builds a new one, as long as init
			// has run and release has not.
			mZNCourseHelper = null;
		}
	}
	
	public ZNMediaConfig getMediaConfig(){
		return mMediaConfig;
	}
	
	/**
	 * 设置时间差
	 * @param diffTime
	 */
	public void setDiffTime(long diffTime){
		// Only stored here; nothing in this class reads it besides getDifTime.
		mDiffTime = diffTime;
	}
	
	/**
	 * 获得差值
	 * @return
	 */
	public long getDifTime(){
		return mDiffTime;
	}
	
	/**
	 * 获得课程助手
	 * @return
	 */
	public ZNCourseHelper getZNCourseHelper(){
		return mZNCourseHelper;
	}
	
	/**
	 * 设置用户变化监听
	 * @param onUserListener
	 */
	public void setOnUserListener(OnUserListener onUserListener){
		mOnUserListener = onUserListener;
	}
	
	/**
	 * 获得用户变化监听
	 * @return
	 */
	public OnUserListener getOnUserListener(){
		return mOnUserListener;
	}
	
	/**
	 * 设置H5Proxy 
	 * @param zhh5Proxy
	 */
	public void setH5Proxy(ZNH5Proxy zhh5Proxy){
		mZHH5Proxy = zhh5Proxy;
	}
	
	/**
	 * 获得H5Proxy
	 * @return
	 */
	public ZNH5Proxy getH5Proxy(){
		return mZHH5Proxy;
	}
	
	public void setReportCourse(ZNCourse znCourse){
		// Without a report proxy the course is dropped silently.
		if (mZNReportProxy != null) {
			mZNReportProxy.setZnCourse(znCourse);
		}
	}
	
	public void setZNReport(ZNReportProxy znReportProxy){
		mZNReportProxy = znReportProxy;
	}
	
	public ZNReportProxy getZNReportProxy(){
		return mZNReportProxy;
	}
	
	public void setZNMediaReport(int type, long courseId){
		// Without a report proxy the report is dropped silently.
		if (mZNReportProxy != null) {
			mZNReportProxy._OnMediaReport(type, courseId);
		}
	}
	
	/**
	 * 获得单词草稿地址
	 * @param word
	 * @return
	 */
	public String getWordDraftUrl(String word){
		// Uses mSid, which setUser sets and clearnUser resets.
		return ZNNet.getWordDraftUrl(word, mSid);
	}
	
}
