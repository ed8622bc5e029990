/*
 * Static bitmap helpers: scale down to fit a box, write as JPEG to external storage, decode from a
 * path, encode as Base64, and read a file's size.
 */
package com.example.newksbao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的缩放、保存、读取和 Base64
 */
public class ImageUtils {

	/** 等比缩小到 maxW x maxH 以内；失败返回 null */
	public static Bitmap compressScale(Bitmap image, float maxW, float maxH) {
		if (image == null) {
			return null;
		}
		// min(1, …) forbids enlarging. E.g. a 2000x1000 image in an 800x800 box gives scale
		// min(0.4, 0.8) = 0.4.
		float scale = Math.min(1f, Math.min(maxW / image.getWidth(), maxH / image.getHeight()));
		// Sides are rounded and kept at least 1 pixel, so a very thin image still yields a valid
		// size. The example above gives 800x400.
		int w = Math.max(1, Math.round(image.getWidth() * scale));
		int h = Math.max(1, Math.round(image.getHeight() * scale));
		try {
			return Bitmap.createScaledBitmap(image, w, h, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 保存到 SD 卡，返回路径 */
	public static String saveImage(Bitmap bitmap) {
		File dir = new File(FileUtils.SDCARD, "ksbao_image");
		dir.mkdirs();
		// The file is named after the current time in milliseconds, under ksbao_image on external
		// storage.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// JPEG at quality 90. NO_WRAP keeps the Base64 text on one line, with no line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static long getFileSize(File file) throws Exception {
		if (!file.exists()) {
			// A missing file throws instead of returning 0, which is what File.length gives for
			// it.
			throw new java.io.FileNotFoundException(file.getPath());
		}
		return file.length();
	}
}
