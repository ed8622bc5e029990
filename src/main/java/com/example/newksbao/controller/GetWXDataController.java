/*
 * Posts the text to sign to the backend on a new thread and passes the trimmed reply to the
 * handler.
 */
package com.example.newksbao.controller;

import android.os.Handler;
import android.os.Message;

import com.example.newksbao.api.Api;

/**
 * 请后台签名（商户密钥只在后台）：成功发 what 200，obj 为签名；失败发 what -1
 */
public class GetWXDataController {

	public void getWXSign(final Handler handler, final String toSign, final String ac) {
		new Thread() {
			@Override
			public void run() {
				// httpPost returns an empty array on any failure, so an empty or whitespace-only
				// reply is how failure is detected here, giving what -1.
				byte[] answer = WxPayUtil.httpPost(Api.wxSign + "?ac=" + ac, toSign);
				String sign = new String(answer).trim();
				handler.sendMessage(Message.obtain(handler, sign.length() == 0 ? -1 : 200, sign));
			}
		}.start();
	}
}
