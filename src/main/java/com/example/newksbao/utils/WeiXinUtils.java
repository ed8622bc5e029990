/*
 * Parses an order JSON on a worker thread and keeps the OrderInfo and dayType for the getters. It
 * then sends the Handler one message with what 200, whose obj is the price list, the money string,
 * or null on bad JSON. getHostip and genNonceStr are independent helpers.
 */
package com.example.newksbao.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.newksbao.bean.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 页面传来的订单 {"id","name","duration","money","dayType","prices":[...]}：有价格表时发出价格表，
 * 否则发出金额，都是 what 200
 */
public class WeiXinUtils {
	private OrderInfo orderInfo;
	/**
	 * Holds "1" until a parse, and also becomes "1" when the parsed JSON has no dayType.
	 */
	private String dayType = "1";

	public WeiXinUtils(Activity activity) {
	}

	public void paseJson(final String json, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Object result;
				try {
					JSONObject object = new JSONObject(json);
					// Written on the worker thread, so read getOrderInfo after the message has
					// arrived.
					orderInfo = new Gson().fromJson(json, OrderInfo.class);
					dayType = object.optString("dayType", "1");
					if (object.has("prices")) {
						// Each price object becomes a Map, and Gson's default mapping reads JSON
						// numbers as Double, e.g. 30 becomes 30.0.
						result = new Gson().fromJson(object.getJSONArray("prices").toString(),
								new TypeToken<List<Map<String, Object>>>() {
								}.getType());
					} else {
						// optString gives an empty string when money is missing.
						result = object.optString("money");
					}
				} catch (Exception e) {
					orderInfo = null;
					result = null;
				}
				// Sent in every case, so the handler must accept a List, a String or null as obj.
				handler.sendMessage(Message.obtain(handler, 200, result));
			}
		}.start();
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	/** 所选价格在价格表里的位置，从 1 开始 */
	public String getDayType() {
		return dayType;
	}

	/** 本机的 IPv4 地址 */
	public String getHostip() {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					// Returns the first non-loopback IPv4 address, in the order interfaces and
					// addresses are listed.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned when no such address exists or listing the interfaces fails.
		return "127.0.0.1";
	}

	public static String genNonceStr() {
		// MD5 of a random number from 0 to 9999 written as decimal text, which gives a
		// 32-hex-digit string.
		return MD5.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
	}
}
