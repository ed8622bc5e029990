package com.example.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final Context context;

	final String message;

	/**
	 * 创建一个新的实例 ToastRunnable.
	 */
	ToastRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	/**
	 * Looper.prepare allows a Toast from a worker thread; it throws if the thread already has a
	 * Looper. Looper.loop then serves the toast until the looper quits, once a long toast (3.5 s)
	 * would have been hidden, and the thread ends.
	 */
	public void run() {
		Looper.prepare();
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		final Looper looper = Looper.myLooper();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				looper.quitSafely();
			}
		}, 3500);
		Looper.loop();
	}
}
