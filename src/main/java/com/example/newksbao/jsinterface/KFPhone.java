/*
 * ACTION_DIAL only opens the dialer with the number filled in; the user still presses call, so no
 * call permission is needed.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 客服电话：打开拨号界面
 */
public class KFPhone {
	private final Activity activity;

	public KFPhone(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void callPhone(String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
