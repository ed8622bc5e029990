/*
 * Holds preference keys and backend endpoints. Each endpoint is computed once by url() when the
 * class is first loaded. The newksbao.backend system property must therefore be set before
 * anything touches Api, or the addresses stay as written.
 */
package com.example.newksbao.api;

/**
 * 偏好设置的键和后台地址。后台地址（协议、主机、端口）可由系统属性 newksbao.backend 改写，
 * 不设时用代码里写的地址。
 */
public class Api {
	public static final String BACKEND = "newksbao.backend";

	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String APPINFO = "appInfo";
	public static final String WSBACKURL = "wsBackUrl";
	public static final String UPIMGPATH = "upImgPath";
	public static final String USER = "user";
	public static final String orderInfo = "orderInfo";
	public static final String AdvertConfig = "advertConfig";
	public static final String YUCONFIG = "yuConfig";

	/** 上传图片的配置 {status,data:{Bucket,CallBackFeed,UpPath},msg} */
	public static final String imgconfig = url("http://m.studyapp.example/api/imgconfig");

	/** 上传文件（录音、图片），服务器保存后返回文件的地址 */
	public static final String upload = url("http://m.studyapp.example/api/upload");

	/** 语音朗读的知识点 {"data":{"knowledge":[...]}} */
	public static final String knowledge = url("http://m.studyapp.example/api/yuyin/knowledge");

	/** 语音合成的模型目录 {"items":[...],"files":[...]} 和下载统计 */
	public static final String ttsCatalogue = url("http://m.studyapp.example/api/tts/catalogue");
	public static final String ttsStatistics = url("http://m.studyapp.example/api/tts/statistics");

	/** 后台签名（商户密钥在后台），页面统计，版本检查 */
	public static final String wxSign = url("http://m.studyapp.example/api/wx/sign");
	public static final String statistics = url("http://m.studyapp.example/api/statistics");
	public static final String version = url("http://m.studyapp.example/api/version");

	/** 登录 {status,data,msg} */
	public static final String login = url("http://newtest.example/api/login");

	/** 把地址的协议、主机和端口换成设置里的后台地址 */
	public static String url(String address) {
		String backend = System.getProperty(BACKEND);
		// A missing or empty property leaves the address unchanged.
		if (backend == null || backend.length() == 0) {
			return address;
		}
		return address.replaceFirst("^[a-zA-Z]+://[^/]+", backend);
	}
}
