/*
 * Builds one JSON record per page event and posts it to the statistics endpoint on a new thread,
 * without waiting for or reading the reply. The device id and package name are fixed at
 * construction. savePageTimer and savePageInBlack differ only in the type field, timer or black.
 */
package com.example.newksbao.controller;

import android.content.Context;

import com.example.newksbao.api.Api;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 页面统计：每次跳转和离开页面时，把停留时间发给后台
 */
public class Statistics {
	private final String deviceId;
	private final String packageName;

	public Statistics(Context context, UUID deviceId) {
		this.deviceId = deviceId.toString();
		this.packageName = context.getPackageName();
	}

	public void savePageTimer(String start, String end, String fromUrl, String toUrl, String verNO,
			String appVersion, String netStatic, String isVip) {
		post("timer", start, end, fromUrl, toUrl, verNO, appVersion, netStatic, isVip);
	}

	/** 页面转入后台 */
	public void savePageInBlack(String start, String end, String fromUrl, String toUrl, String verNO,
			String appVersion, String netStatic, String isVip) {
		post("black", start, end, fromUrl, toUrl, verNO, appVersion, netStatic, isVip);
	}

	private void post(String type, String start, String end, String fromUrl, String toUrl, String verNO,
			String appVersion, String netStatic, String isVip) {
		// LinkedHashMap keeps insertion order, so Gson writes the keys in exactly this order. By
		// default Gson omits null values, so a null argument drops its key from the record.
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("type", type);
		record.put("imei", deviceId);
		record.put("app", packageName);
		record.put("startTime", start);
		record.put("endTime", end);
		record.put("fromUrl", fromUrl);
		record.put("toUrl", toUrl);
		record.put("verNO", verNO);
		record.put("appVersion", appVersion);
		record.put("net", netStatic);
		record.put("isVip", isVip);
		// The JSON is built on the calling thread. Only the network post runs on the new thread,
		// and its result, including an empty failure reply, is dropped.
		final String body = new Gson().toJson(record);
		new Thread() {
			@Override
			public void run() {
				WxPayUtil.httpPost(Api.statistics, body);
			}
		}.start();
	}
}
