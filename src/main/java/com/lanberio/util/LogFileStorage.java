package com.lanberio.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crash log in the app's internal storage, appended to until it is uploaded.
 */
public class LogFileStorage {
	private static LogFileStorage instance;
	private final File logFile;

	private LogFileStorage(Context context) {
		// Internal storage, so no storage permission is needed.
		logFile = new File(context.getFilesDir(), "crash_log.txt");
	}

	public static synchronized LogFileStorage getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding an Activity.
			instance = new LogFileStorage(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized boolean saveLogFile2Internal(String text) {
		try {
			// The true flag appends, so each save adds to the earlier logs.
			FileOutputStream out = new FileOutputStream(logFile, true);
			out.write(text.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The log to upload, or null when none is kept. */
	public File getUploadLogFile() {
		// A missing file also has length 0, so missing and empty both give null.
		return logFile.length() > 0 ? logFile : null;
	}

	public synchronized boolean deleteUploadLogFile() {
		// False when no file exists.
		return logFile.delete();
	}
}
