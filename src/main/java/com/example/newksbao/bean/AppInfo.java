package com.example.newksbao.bean;

/**
 * 页面 Cookie SELECTEDAPP 里选中的应用
 */
public class AppInfo {
	/**
	 * There are no accessors, so these fields are reachable only through reflection, such as JSON
	 * mapping.
	 */
	private String appID;
	private String appName;
	private String appEName;
}
