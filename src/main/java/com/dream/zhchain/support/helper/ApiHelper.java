/*
 * Builds request URLs: getUrl prefixes a relative path with Url.host, while getUrlAddSuffix
 * returns its argument unchanged.
 */
package com.dream.zhchain.support.helper;

import com.dream.zhchain.support.http.Url;

public class ApiHelper {

	private static ApiHelper INSTANCE = new ApiHelper();

	private ApiHelper() {
	}

	public static ApiHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ApiHelper();
		}
		return INSTANCE;
	}


	/**
	 * 获取Url
	 */
	public static String getUrl(String partialUrl) {
		return Url.host + partialUrl;
	}
	/**
	 * 获取Url ，没有加系统参数
	 */
	public static String getUrlAddSuffix(String partialUrl) {
		return partialUrl;
	}

}
