package com.lanberio.common;

import android.content.Context;

/**
 * Holds the application context for the SDK's helpers; the player views set it when they are
 * built.
 */
public class DBYHelper {
	private static final DBYHelper instance = new DBYHelper();
	/**
	 * Static and public; getDevInfo returns whatever was last assigned, null before that.
	 */
	public static String devInfo;
	public Context context;

	public static DBYHelper getInstance() {
		return instance;
	}

	/**
	 * Keeps only the application context, so this singleton keeps no activity alive.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public String getDevInfo() {
		return devInfo;
	}

	/** The app's memory use in KB. */
	public int getMemUsed() {
		Runtime runtime = Runtime.getRuntime();
		// Heap in use is total minus free, in KB: 8 MB total with 3 MB free gives 5120.
		return (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
	}
}
