/*
 * Reports a repeat when the same id is clicked again within 1000 ms. Every call stores the new
 * time and id, so clicking a different id resets the check. Example: id 5 at 0 ms and again at 600
 * ms returns false, then true.
 */
package com.example.newksbao.utils;

/**
 * 防止同一按钮被快速连点
 */
public class ButtonUtils {
	private static final long DIFF = 1000;
	private static long lastClickTime;
	private static int lastButtonId = -1;

	public static boolean isFastDoubleClick(int buttonId) {
		long time = System.currentTimeMillis();
		boolean fast = lastButtonId == buttonId && time - lastClickTime < DIFF;
		lastClickTime = time;
		lastButtonId = buttonId;
		return fast;
	}
}
