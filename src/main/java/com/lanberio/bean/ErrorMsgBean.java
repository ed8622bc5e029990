/*
 * Holds one error report as strings, all set once in the constructor: app version name and code,
 * OS version, maker, model, an id, the error time and the message.
 */
package com.lanberio.bean;

public class ErrorMsgBean {
	/** 软件的版本名称*/
	private String appVerName;
	/** 版本号*/
	private String appVerCode;
	/** 操作系统版本*/
	private String osVer;//操作系统
	/**生产厂商*/
	private String vendor;//厂商
	/**手机型号*/
	private String model;
	/**错误信息*/
	private String errMsg;
	/** 唯一表示id */
	private String mid;
	/**错误时间*/
	private String errTime;
	
	/**
	 * Argument order differs from field order: mid comes before errTime, and errMsg is the last
	 * argument.
	 */
	public ErrorMsgBean(String appVerName,String appVerCode,String osVer,String vendor,String model,String mid,String errTime,String errMsg){
		this.appVerName=appVerName;
		this.appVerCode=appVerCode;
		this.osVer=osVer;
		this.vendor=vendor;
		this.model=model;
		this.mid=mid;
		this.errMsg = errMsg;
		this.errTime=errTime;
	}
}
