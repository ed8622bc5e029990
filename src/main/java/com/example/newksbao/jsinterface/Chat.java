/*
 * JavaScript bridge that remembers the userID from the page and opens a single-image picker with
 * the camera enabled, started for result with request code 10. getUserID returns the id from the
 * most recent call, for use when that result arrives.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;

/**
 * 错题的回答：选一张图片（请求码 10），结果由页面所在的 Activity 上传
 */
public class Chat {
	private final Activity activity;
	private String userID;

	public Chat(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void choosePic(String userID) {
		this.userID = userID;
		PhotoPickerIntent intent = new PhotoPickerIntent(activity);
		intent.setSelectModel(SelectModel.SINGLE);
		intent.setShowCarema(true);
		activity.startActivityForResult(intent, 10);
	}

	public String getUserID() {
		return userID;
	}
}
