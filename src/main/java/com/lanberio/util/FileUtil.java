/*
 * Static file helpers: read a whole file as UTF-8 text, delete a path recursively, and sum the
 * sizes of files under a folder.
 */
package com.lanberio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileUtil {

	/** The file's text (UTF-8); empty when it cannot be read. */
	public static StringBuilder readFile(File file) {
		StringBuilder text = new StringBuilder();
		try {
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				text.append(buffer, 0, n);
			}
			reader.close();
		} catch (IOException e) {
			// On a read error, whatever text was read so far is returned.
			e.printStackTrace();
		}
		return text;
	}

	/** Deletes a file or a folder with all it holds. */
	public static void deleteFile(String path) {
		File file = new File(path);
		// Subfolders are emptied by recursion first, because File.delete fails on a folder that is
		// not empty.
		File[] children = file.listFiles(new DirectoryFilter());
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath());
			}
		}
		// This second listing picks up the plain files. listFiles gives null for a plain file, so
		// a file path reaches only the final delete.
		children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				child.delete();
			}
		}
		file.delete();
	}

	public static long sizeOfDirectory(File dir) {
		long size = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				size += child.isDirectory() ? sizeOfDirectory(child) : child.length();
			}
		}
		return size;
	}
}
