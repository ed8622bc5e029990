/*
 * Shows a toast from any thread by posting it to a Handler on the main looper. The call returns at
 * once, and the toast appears when the main thread runs the post.
 */
package com.example.newksbao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 任何线程都可以调用，提示在主线程显示
 */
public class ToastUtils {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(final Context context, final String msg, final int duration) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		});
	}
}
