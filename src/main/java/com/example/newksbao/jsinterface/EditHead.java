/*
 * JavaScript bridge for changing the avatar. editHead stores userID and guid, then opens a
 * single-image picker with the camera, started for result with request code 11. getmUserID and
 * getmGuid return the values from the latest call, and each call overwrites the previous ones.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;

/**
 * 修改头像：记下用户，选一张图片（请求码 11）
 */
public class EditHead {
	private final Activity activity;
	private String mUserID;
	private String mGuid;

	public EditHead(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void editHead(String userID, String guid) {
		mUserID = userID;
		mGuid = guid;
		PhotoPickerIntent intent = new PhotoPickerIntent(activity);
		intent.setSelectModel(SelectModel.SINGLE);
		intent.setShowCarema(true);
		activity.startActivityForResult(intent, 11);
	}

	public String getmUserID() {
		return mUserID;
	}

	public String getmGuid() {
		return mGuid;
	}
}
