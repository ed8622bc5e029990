/*
 * Gives every construction the same per-install UUID. The first construction reads it from a
 * private preferences file, or generates a random one and stores it there. Later constructions
 * reuse the static value, so getDeviceUuid returns null until one instance has been built with a
 * Context.
 */
package com.example.newksbao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 每台设备一个固定的 UUID，第一次生成后保存
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static UUID uuid;

	public DeviceUuidFactory(Context context) {
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
				String id = prefs.getString(PREFS_DEVICE_ID, null);
				if (id == null) {
					id = UUID.randomUUID().toString();
					// apply writes in the background, but the static field already holds the
					// value, so this process does not read it back.
					prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
				}
				uuid = UUID.fromString(id);
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
