/*
 * Gathers facts for crash reports from the package manager, system settings and storage. Each
 * method is static and stateless and takes what it needs as arguments.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Facts the crash log and the debug switch need.
 */
public class LogCollectorUtility {

	/** Uploading the log needs the network. */
	public static boolean hasPermission(Context context) {
		// Checks the permission held by the calling process or by this app.
		return context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Null when the package manager cannot find this app's own name, so both version getters fall
	 * back to an empty string.
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVerName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static String getVerCode(Context context) {
		PackageInfo info = packageInfo(context);
		// versionCode is an int, so it is turned into text to match the name getter.
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getMid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getErrorInfo(Throwable throwable) {
		StringWriter writer = new StringWriter();
		// printStackTrace writes the trace, causes included, into the StringWriter, and that
		// writer's text is returned.
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static boolean isSDcardExsit() {
		// True only when external storage is mounted with read and write access.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getExternalDir(Context context, String name) {
		// The context is not used. The folder is name under the external storage root, and it is
		// not created here.
		return new File(Environment.getExternalStorageDirectory(), name);
	}
}
