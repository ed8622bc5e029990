/*
 * Static access to one private preferences file, share_data. setParam and getParam pick the typed
 * setter or getter from the runtime type of the value or default. setObject and getObject store
 * any object as Gson JSON text under a key.
 */
package com.example.newksbao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 偏好设置：按值的类型存取，对象和列表以 JSON 保存
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "share_data";
	private static final Gson gson = new Gson();

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Strings and every other type, null included, go through String.valueOf, so null is
			// stored as the text "null".
			editor.putString(key, String.valueOf(object));
		}
		editor.apply();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		// The default's type picks the getter, so a read must use a default of the type that was
		// written; e.g. setParam(c, "n", 5) then getParam(c, "n", 0) returns 5.
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Any other default is cast to String, so a default that is neither a String, null nor one
		// of the boxed types above throws ClassCastException.
		return sp.getString(key, (String) defaultObject);
	}

	public static void setObject(Context context, String key, Object object) {
		sp(context).edit().putString(key, gson.toJson(object)).apply();
	}

	public static <T> T getObject(Context context, String key, Class<T> cls) {
		String json = sp(context).getString(key, null);
		// A missing key gives null rather than an empty object.
		return json == null ? null : gson.fromJson(json, cls);
	}

	public static void removeSpByKey(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}
}
