/*
 * Issues an asynchronous GET for the knowledge list through one shared HttpUtils instance; parsing
 * and error handling are left to the caller's callback.
 */
package com.example.newksbao.controller;

import com.example.newksbao.api.Api;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 语音朗读的数据：从后台取知识点列表
 */
public class YuYinController {
	private final HttpUtils httpUtils = new HttpUtils();

	@SuppressWarnings("unchecked")
	public void httpGetKnowledge(RequestCallBack callback) {
		httpUtils.send(HttpRequest.HttpMethod.GET, Api.knowledge, callback);
	}
}
