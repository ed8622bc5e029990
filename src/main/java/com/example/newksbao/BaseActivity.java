/*
 * Base activity that tracks connectivity. onCreate records the current network type in netStatic
 * and registers a receiver for connectivity broadcasts. The receiver re-checks the state and
 * passes 1 or 0 to NetHandlerMsg, which does nothing here and is left for subclasses to override.
 * The receiver stays registered from onCreate until onDestroy. Helpers return a text description
 * of the network and the app's version name.
 */
package com.example.newksbao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类：网络状态、版本号，网络变化时回调 NetHandlerMsg(1 连上 / 0 断开)
 */
public class BaseActivity extends FragmentActivity {

	/** 当前网络类型，如 WIFI、MOBILE，无网络时为 "none" */
	protected String netStatic = "none";

	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// crrNotNetState returns true when offline, so true maps to 0. It also refreshes
			// netStatic before the callback runs.
			NetHandlerMsg(crrNotNetState() ? 0 : 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called only to set netStatic before any broadcast arrives; the result is ignored.
		crrNotNetState();
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(netReceiver);
		super.onDestroy();
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active.
		return manager.getActiveNetworkInfo();
	}

	/** 没有网络时返回 true，并更新 netStatic */
	public boolean crrNotNetState() {
		NetworkInfo info = activeNetwork();
		boolean none = info == null || !info.isConnected();
		netStatic = none ? "none" : typeName(info);
		return none;
	}

	private static String typeName(NetworkInfo info) {
		// Every type except Wi-Fi is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	/** 当前网络的说明文字 */
	public String crrNetState() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return "当前无网络连接";
		}
		// Adds the NetworkInfo state's name, for example CONNECTED.
		return "当前网络：" + typeName(info) + " " + info.getState();
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string when the package lookup fails.
			return "";
		}
	}

	/** 网络变化：1 连上，0 断开 */
	protected void NetHandlerMsg(int state) {
	}
}
