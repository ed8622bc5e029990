package com.e.resource;

/**
 * The kinds of value ResourceLoader gives for a resource id.
 */
public enum ResourceType {
	/**
	 * Each constant names one kind of value and carries no data.
	 */
	Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize, Drawable,
	Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
