/*
 * Holds the update data the app uses to decide on and describe an update prompt: a show flag, an
 * int must flag, a version, plain and rich descriptions, an update type, a download path and
 * button labels. It is a plain holder: setters store values as given and getters return them, with
 * no checks or defaults beyond Java's zero and null.
 */
package com.dream.zhchain.bean;

public class AppUpdateInfo {

	/**
	 * 是否显示更新弹出框
	 */
	private int isShow;
	
	private int must;

	/**
	 * 版本号
	 */
	private String appVersion;

	/**
	 * 更新内容
	 */
	private String updateDesc;
	
	/**
	 * 富文本的更新内容
	 */
	private String htmlDesc;

	/**
	 * 更新类型
	 */
	private int updateType;

	/**
	 * 下载路径
	 */
	private String appUrl;

	/**
	 * 确定按钮显示文字
	 */
	private String okayText;

	/**
	 * 取消按钮显示文字
	 */
	private String cancelText;

	
	
	public AppUpdateInfo() {
		super();
	}

	public AppUpdateInfo(int isShow, int must, String appVersion, String updateDesc,
			String htmlDesc, int updateType, String appUrl, String okayText,
			String cancelText) {
		super();
		this.isShow = isShow;
		this.must = must;
		this.appVersion = appVersion;
		this.updateDesc = updateDesc;
		this.htmlDesc = htmlDesc;
		this.updateType = updateType;
		this.appUrl = appUrl;
		this.okayText = okayText;
		this.cancelText = cancelText;
	}

	/**
	 * Returns the raw int, not a boolean, so callers compare the value themselves.
	 */
	public int isShow() {
		return isShow;
	}

	public void setShow(int isShow) {
		this.isShow = isShow;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Both accessors for updateType use the spelling Udpate, and callers must use that name.
	 */
	public int getUdpateType() {
		return updateType;
	}

	public void setUdpateType(int udpateType) {
		this.updateType = udpateType;
	}

	public String getCancelText() {
		return cancelText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public String getOkayText() {
		return okayText;
	}

	public void setOkayText(String okayText) {
		this.okayText = okayText;
	}

	/**
	 * The text leaves out must and htmlDesc, so those two fields never show up in a logged value.
	 */
	@Override
	public String toString() {
		return "AppUpdateInfo{isShow=" + isShow + ", appVersion='" + appVersion + "', updateDesc='"
				+ updateDesc + "', updateType=" + updateType + ", appUrl='" + appUrl + "', okayText='"
				+ okayText + "', cancelText='" + cancelText + "'}";
	}

	
	public String getHtmlDesc() {
		return htmlDesc;
	}

	public void setHtmlDesc(String htmlDesc) {
		this.htmlDesc = htmlDesc;
	}

	public int getMust() {
		return must;
	}

	public void setMust(int must) {
		this.must = must;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

}
