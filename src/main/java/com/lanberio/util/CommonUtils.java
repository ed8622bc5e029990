package com.lanberio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.os.Build;

import com.lanberio.bean.DrawPointBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Helpers of the players: device info, stroke points, times, orientation.
 */
public class CommonUtils {

	public static String getDevInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
	}

	/**
	 * A stroke from the engine: each key is a point's index, each value "x,y" in the 640x480
	 * space; the points come back in index order.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<DrawPointBean> getDrawPoints(HashMap<String, String> map) {
		// Plain string order would put "10" before "2", so the comparator decides the point order.
		TreeMap<String, String> ordered = new TreeMap<String, String>(new IntStringComparator());
		ordered.putAll(map);
		ArrayList<DrawPointBean> points = new ArrayList<DrawPointBean>();
		for (String value : ordered.values()) {
			String[] xy = value.split(",");
			// A value without a comma, or one that is not a number, throws and loses the whole
			// stroke.
			points.add(new DrawPointBean(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
		}
		return points;
	}

	/** "mm:ss" of a time in ms. */
	public static String long2TimeString(long ms) {
		long seconds = ms / 1000;
		// Minutes do not wrap at 60: 3725000 ms gives "62:05".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The chat time, given in seconds. */
	public static String long2DateString(long seconds) {
		// Formats in the device's default time zone.
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
	}

	/** True when the screen is portrait now. */
	public static boolean getOrientation(Context context) {
		// Any orientation other than landscape, including undefined, counts as portrait.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The stroke scaled from the 640x480 space to w x h. */
	public static Path getPath(ArrayList<DrawPointBean> points, int w, int h) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			// Example: drawX 320 with w 1280 gives x 640. An empty list gives an empty path.
			float x = points.get(i).drawX * w / 640f;
			float y = points.get(i).drawY * h / 480f;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		return path;
	}
}
