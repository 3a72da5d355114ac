/*
 * Works out the app's language: a saved preference wins over the system locale. The result goes
 * into static fields together with a matching H5 language tag. init must run before anything else
 * because it captures the application context that initLanguage reads. When the saved language
 * differs from the current configuration, it forces the US, Taiwan or China locale onto the app
 * resources. switchLanguage does nothing.
 */
package com.pingan.module.course_detail;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.PreferenceUtils;

import java.util.Locale;

public class LanguageUtils {

	private static LanguageUtils instance = null;

	public static LanguageUtils getInstance() {
		if (instance == null) {
			synchronized (LanguageUtils.class) {
				if (instance == null) {
					instance = new LanguageUtils();
				}
			}
		}
		return instance;
	}

	private final String TAG = LanguageUtils.class.getSimpleName();

	/** 当前语言编码 */
	public static String mCurLanguage = null;
	/** H5 需要的语言字符串 格式 */
	public static String mH5_LanguageStr = null;

	private Context mAppContext = null;

	public void init() {
		mAppContext = Utils.getApp();
		// Each init clears the changed flag before the language is resolved again.
		mLanguageChanged = false;
		initLanguage();
	}

	private void initH5Language(String language) {
		// Example mapping: "en_US" gives "en", "zh_TW" gives "zh-Hant", and any other value,
		// including null or empty, gives "zh-Hans".
		if (language == null || "".equals(language)) {
			// 默认
			mH5_LanguageStr = "zh-Hans";
		} else {
			if (language.equals(Locale.US.toString())) {
				mH5_LanguageStr = "en";
			} else if (language.equals(Locale.TAIWAN.toString())) {
				mH5_LanguageStr = "zh-Hant";
			} else {
				mH5_LanguageStr = "zh-Hans";
			}
		}
	}

	private void initLanguage() {
		Resources resources = GetApplication().getResources();
		Configuration configuration = resources.getConfiguration();
		String currentLanguage = PreferenceUtils.getStringVal("KEY_APP_LANGUAGE", null);
		if (currentLanguage == null) {
			mCurLanguage = configuration.locale.toString();
			initH5Language(mCurLanguage);
		} else {
			mCurLanguage = currentLanguage;
			initH5Language(mCurLanguage);
			// A saved value that matches either the full locale (e.g. "en_US") or just its
			// language ("en") counts as already applied, so resources are left untouched.
			if (currentLanguage != null
					&& (currentLanguage.equals(configuration.locale.toString()) || currentLanguage
					.equals(configuration.locale.getLanguage()))) {
				return;
			} else if (currentLanguage.equals(Locale.US.toString())) {
				configuration.locale = Locale.US;
			} else if (currentLanguage.equals(Locale.TAIWAN.toString())) {
				configuration.locale = Locale.TAIWAN;
			} else {
				// Any other saved code, e.g. "fr", falls back to the China locale.
				configuration.locale = Locale.CHINA;
			}
			ZNLog.d(TAG, "initLanguage " + configuration.locale.toString());
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}

	}

	private Context GetApplication() {
		return mAppContext;
	}

	/** 是否调整了语言 */
	public static boolean mLanguageChanged = false;
	public void switchLanguage(Locale locale) {
	}

}
