/*
 * Decides whether logging is on, and uploads the latest log file. Outside the prd and beta
 * configs, logging is always on. In those two configs it stays on for one hour after the user
 * enters "@log". The start time of that hour is kept in OPENT_LOG_TIME and in preferences, and
 * uploadAndCloseLog resets it to zero. The upload runs on an io thread, and the result goes to the
 * listener on the main thread.
 */
package com.pingan.module.course_detail;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.pingan.common.core.env.EnvConfig;
import com.pingan.common.core.log.LogFileHelp;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.storage.file.FileStorage;
import com.pingan.jar.utils.PreferenceUtils;
import com.pingan.jar.utils.common.CustomMultipartEntity;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.HttpUtils;
import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;
import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogConfig {
	
	private static final String PRD = "prd";
    private static final String BETA = "beta";
    /**
     * Milliseconds when logging was opened. Zero means closed or not yet read from preferences.
     */
    private static long OPENT_LOG_TIME = 0;
    
    public static int getVConsoleStatus(){
        return 0;
    }
    
    /**
     * 调整log开关状态
     */
    public static void updateState() {
        // isNeedOpenLog is evaluated separately for each logger, so each call may read the
        // preference again.
        ZNLog.init(isNeedOpenLog());
        ZNMediaLog.open(isNeedOpenLog());
        if(!isNeedOpenLog()){
        }
    }
    
    public static boolean checkSaveLogState(Context context, String searchStr){
        if(context == null || TextUtils.isEmpty(searchStr)){
            return false;
        }
        // The match ignores case, so "@LOG" works too. Right after saving, the elapsed time is
        // about zero, so this returns true in every config.
        if(searchStr.equalsIgnoreCase("@log")){
            OPENT_LOG_TIME = System.currentTimeMillis();
            PreferenceUtils.saveLongVal("com.pingan.common.core.log.LogHelp", OPENT_LOG_TIME);
            return  isNeedOpenLog() ? true: false;
        }
        return false;
    }
    
    
    /**
     * prd 和 beta环境 开启log：只有3600 * 1000
     * 毫秒开启
     * @return
     */
    public static boolean isNeedOpenLog(){
        String config = EnvConfig.getConfigTag();
        if(PRD.equals(config) || BETA.equals(config)){
            // A zero in memory triggers a reload from preferences. After uploadAndCloseLog, both
            // are zero.
            if(OPENT_LOG_TIME == 0){
                OPENT_LOG_TIME = PreferenceUtils.getLongVal("com.pingan.common.core.log.LogHelp", 0);
            }
            // Example: opened at T, checked at T+59 min gives 3,540,000 < 3,600,000, so true; at
            // T+61 min it is false. With the time at zero, the difference is the whole epoch time,
            // so false.
            return  (System.currentTimeMillis() - OPENT_LOG_TIME < (3600 * 1000)) ? true: false;
        }else{
            return true;
        }
    }
    
    public interface OnLogUploadListener extends CustomMultipartEntity.ProgressListener {
		public void onLogUploadComplete(String result);
	}
    
   /**
    * 上传日志到服务器，并关闭日志
    * @param uploadListener
    */
	public static void uploadAndCloseLog(final OnLogUploadListener uploadListener) {
	    // Clearing the start time first closes the logging window in prd and beta at once, even if
	    // the upload then fails.
	    OPENT_LOG_TIME = 0;
	    PreferenceUtils.saveLongVal("com.pingan.common.core.log.LogHelp", OPENT_LOG_TIME);
		Flowable.create(new FlowableOnSubscribe<String>() { 
			@Override 
			public void subscribe(FlowableEmitter<String> e) { 
				String message = "";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("sid", LoginBusiness.getInstance().getSid()));
				nameValuePairs.add(new BasicNameValuePair("deviceId", DeviceUtils.getAndroidID()));
				nameValuePairs.add(new BasicNameValuePair("nonGzip", "1"));

				try {
					File f = new File(LogFileHelp.getLastFilePath());

					// With no log file, no request is made and message stays empty, so the
					// listener gets "".
					if(f.isFile()){
						String url = PAConfig_ZhiNiao.getConfig("SERVER_HOST") + "/learn/app/clientapi/misc/app/log/upload.do";
						message = HttpUtils.uploadFileWithProgress(url, nameValuePairs, "file", f, uploadListener);
					}
					// Success is detected by a substring in the raw response. Only then is the
					// logcat directory deleted.
					if(message != null && message.contains("\"isSuccess\":true")){
					    FileUtils.delete(FileStorage.getLogcatDir());
					} else {
						// RxJava does not accept null items, so failure is reported as an empty string
						message = "";
					}
				} catch (Exception e2) {
					// After an exception, message keeps whatever it held last and is still
					// emitted.
					e2.printStackTrace();
				}
				// Exactly one item is emitted, and the stream never completes or errors.
				e.onNext(message);
			} 
		}, BackpressureStrategy.LATEST) 
		.subscribeOn(Schedulers.io())
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe( new Consumer<String>() { 
			@Override 
			public void accept(String s) { 
				// The same listener also receives upload progress through uploadFileWithProgress.
				if (uploadListener != null) {
					uploadListener.onLogUploadComplete(s);
				}
			} 
		});
	}
}
