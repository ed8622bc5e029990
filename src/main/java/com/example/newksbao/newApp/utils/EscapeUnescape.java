/*
 * Each character is encoded on its own, so the output is at most six characters per input
 * character.
 */
package com.example.newksbao.newApp.utils;

/**
 * JavaScript 的 escape()：字母、数字和 @*_+-./ 不变，其余 256 以下的字符为 %XX，以上为 %uXXXX
 */
public class EscapeUnescape {
	private static final String KEEP = "@*_+-./";

	public static String escape(String src) {
		StringBuilder out = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			// The c < 128 test matters because isLetterOrDigit is also true for letters such as é.
			// Example: "a b" gives a%20b, é gives %E9 and 中 gives %u4E2D.
			if (Character.isLetterOrDigit(c) && c < 128 || KEEP.indexOf(c) >= 0) {
				out.append(c);
			} else if (c < 256) {
				out.append(String.format("%%%02X", (int) c));
			} else {
				out.append(String.format("%%u%04X", (int) c));
			}
		}
		return out.toString();
	}
}
