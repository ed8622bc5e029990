/*
 * Static helpers for paths on external storage: create a directory chain, delete one plain file,
 * or empty a directory tree.
 */
package com.example.newksbao.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡上的目录和文件
 */
public class FileUtils {
	/**
	 * Resolved once, when the class is loaded.
	 */
	public static String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static void createPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static void delFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** 删除目录下的所有文件 */
	public static void deleteAllFiles(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		// Subdirectories are emptied first because File.delete removes only empty directories. The
		// directory passed in is emptied but kept.
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAllFiles(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
