/*
 * Gives the host that every course API path is appended to, read from the app config under the
 * SERVER_HOST key.
 */
package com.pingan.module.course_detail.other.http;

import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;

/**
 * 课程接口的服务器地址
 */
public class HttpModel {

	public static String getServerHost() {
		return PAConfig_ZhiNiao.getConfig("SERVER_HOST");
	}
}
