/*
 * The page pushes its version JSON into the public VerNO field, which stays null until the first
 * call, and can open YuYinActivity. JavascriptInterface methods run on the WebView's bridge
 * thread, not the main thread.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 页面与应用的通用接口：页面的版本信息，打开语音朗读
 */
public class HybridInterface {
	private final Activity activity;
	/** 页面 localStorage 里的 AppVerOperJSON，统计时带上 */
	public String VerNO;

	public HybridInterface(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void getAppVerOperJSON(String json) {
		VerNO = json;
	}

	@JavascriptInterface
	public void openYuYin() {
		activity.startActivity(new Intent(activity, YuYinActivity.class));
	}
}
