package com.lanberio.bean;

/**
 * One video frame with its size.
 */
public class VideoSize {
	/**
	 * No setters here; the getter returns the held array, not a copy.
	 */
	private byte[] piexs;
	private int width;
	private int height;

	public byte[] getPiexs() {
		return piexs;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
