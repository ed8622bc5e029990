/*
 * Uploads a local image on a new thread with userID as a URL-encoded parameter and passes the
 * returned address to the handler.
 */
package com.example.newksbao.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.newksbao.api.Api;

import java.io.File;
import java.net.URLEncoder;

/**
 * 上传错题回答的图片：成功发 what 1（obj 为图片地址），失败发 what -1
 */
public class ChatOSSUtils {

	public ChatOSSUtils(Activity activity) {
	}

	public void upImage(final String localPath, final String userID, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = UpLoadUtils.upload(Api.upload, new File(localPath),
							"&userID=" + URLEncoder.encode(String.valueOf(userID), "UTF-8"));
					handler.sendMessage(Message.obtain(handler, 1, url));
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from upload or encoding sends what -1 with no obj.
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
}
