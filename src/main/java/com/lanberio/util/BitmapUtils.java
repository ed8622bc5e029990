/*
 * Turns packed RGB bytes into opaque ARGB ints and builds an RGB_565 bitmap from them;
 * createTeacherBitmap takes the same path.
 */
package com.lanberio.util;

import android.graphics.Bitmap;

/**
 * Video frames from the engine are RGB, three bytes a pixel.
 */
public class BitmapUtils {

	public static int[] convertByteToColor(byte[] data) {
		int[] colors = new int[data.length / 3];
		for (int i = 0; i < colors.length; i++) {
			// Each byte is masked with 0xFF so that a negative byte adds no sign bits; leftover
			// bytes short of a full triple are dropped.
			colors[i] = 0xFF000000 | (data[3 * i] & 0xFF) << 16 | (data[3 * i + 1] & 0xFF) << 8 | (data[3 * i + 2] & 0xFF);
		}
		return colors;
	}

	public static Bitmap createMyBitmap(byte[] data, int width, int height) {
		return Bitmap.createBitmap(convertByteToColor(data), 0, width, width, height, Bitmap.Config.RGB_565);
	}

	public static Bitmap createTeacherBitmap(byte[] data, int width, int height) {
		return createMyBitmap(data, width, height);
	}
}
