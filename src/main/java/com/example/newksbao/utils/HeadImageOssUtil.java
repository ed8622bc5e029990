/*
 * Uploads local images on a background thread through UpLoadUtils.upload, one request per image
 * with the bucket and path in the query. It then posts a JSON notice of the guid and the returned
 * image addresses to the callback URL and toasts the outcome.
 */
package com.example.newksbao.utils;

import android.app.Activity;
import android.widget.Toast;

import com.example.newksbao.api.Api;
import com.example.newksbao.bean.UpFeedImage;
import com.example.newksbao.controller.WxPayUtil;
import com.google.gson.Gson;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传意见反馈的图片到 bucket/upPath，再把图片地址通知 callbackUrl
 */
public class HeadImageOssUtil {
	private final Activity activity;

	public HeadImageOssUtil(Activity activity) {
		this.activity = activity;
	}

	public void saveFeedImage(final String bucket, final UpFeedImage images, final String upPath,
			final String callbackUrl, final String guid) {
		new Thread() {
			@Override
			public void run() {
				try {
					List<String> urls = new ArrayList<String>();
					// Uploads run one after another. The first exception skips the remaining
					// images and the notice, and shows the failure toast.
					for (String path : images.getPaths()) {
						urls.add(UpLoadUtils.upload(Api.upload, new File(path), "&bucket="
								+ URLEncoder.encode(bucket, "UTF-8") + "&path=" + URLEncoder.encode(upPath, "UTF-8")));
					}
					// LinkedHashMap keeps guid before images in the JSON, e.g.
					// {"guid":"g1","images":["u1","u2"]}.
					Map<String, Object> notice = new LinkedHashMap<String, Object>();
					notice.put("guid", guid);
					notice.put("images", urls);
					// Any non-empty response body counts as success.
					boolean done = WxPayUtil.httpPost(callbackUrl, new Gson().toJson(notice)).length > 0;
					// ToastUtils posts to the main thread, so calling it from this worker thread
					// is fine.
					ToastUtils.showToast(activity, done ? "上传成功" : "上传失败", Toast.LENGTH_SHORT);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(activity, "上传失败", Toast.LENGTH_SHORT);
				}
			}
		}.start();
	}
}
