/*
 * Process-wide holder for one private preferences file of int values. getInstance builds it on the
 * first call from the application context, so the Context passed in is not retained.
 */
package com.example.newksbao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 整数偏好（悬浮按钮的位置）
 */
public class PreferenceUtil {
	private static PreferenceUtil instance;
	private final SharedPreferences sp;

	private PreferenceUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		// apply writes to disk in the background, while reads in this process see the new value at
		// once.
		sp.edit().putInt(key, value).apply();
	}
}
