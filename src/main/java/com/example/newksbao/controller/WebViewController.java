/*
 * Fetches the latest version JSON with xUtils HttpUtils. On success it compares versionName with
 * the running activity's getAppVersion. If they differ and the activity is not finishing, it shows
 * a dialog whose update button opens the returned url with ACTION_VIEW.
 */
package com.example.newksbao.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.newksbao.BaseActivity;
import com.example.newksbao.api.Api;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查：后台的版本 {"versionName":"..","url":".."} 与本机不同时，提示去下载新版本
 */
public class WebViewController {
	private final Activity activity;

	public WebViewController(Activity activity) {
		this.activity = activity;
	}

	public void checkV(String baseUrl) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Api.version, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject version = new JSONObject(responseInfo.result);
					// getString throws JSONException when a key is missing, so a reply without
					// versionName or url is only logged and no dialog appears.
					String latest = version.getString("versionName");
					final String url = version.getString("url");
					// Any difference counts as an update, including a backend version lower than
					// the installed one. isFinishing is checked so no dialog is shown on a closing
					// activity. The cast requires the activity to be a BaseActivity.
					if (activity.isFinishing() || latest.equals(((BaseActivity) activity).getAppVersion())) {
						return;
					}
					new AlertDialog.Builder(activity).setTitle("发现新版本 " + latest)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								}
							}).setNegativeButton("以后再说", null).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network failures are ignored, so the check silently does not happen.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
