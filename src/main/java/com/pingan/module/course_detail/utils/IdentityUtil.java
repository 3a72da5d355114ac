/*
 * Reads the shared LoginBusiness state. It is true only with a non-empty umid, no guest login and
 * an empty emplId.
 */
package com.pingan.module.course_detail.utils;

import android.text.TextUtils;

import com.pingan.jar.utils.common.LoginBusiness;

/**
 * 用户身份
 */
public class IdentityUtil {

	/**
	 * 自然人：已登录、非游客，且不属于任何企业（无员工号）
	 */
	public static boolean isNatureMan() {
		LoginBusiness login = LoginBusiness.getInstance();
		return !TextUtils.isEmpty(login.getUmid()) && !login.isGuestLogin() && TextUtils.isEmpty(login.getEmplId());
	}
}
