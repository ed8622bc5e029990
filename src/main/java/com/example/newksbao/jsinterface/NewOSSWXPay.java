/*
 * Only forwards the activity to NewWXPay, so all of its behaviour is NewWXPay's.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;

/**
 * 视频课程（OSS）订单的微信支付，流程与 NewWXPay 相同
 */
public class NewOSSWXPay extends NewWXPay {
	public NewOSSWXPay(Activity activity) {
		super(activity);
	}
}
