/*
 * Loads one Android resource by ID. It picks the Resources getter that matches the requested type,
 * or AnimationUtils for animations, and returns the value boxed as Object, so callers must cast it
 * to the matching type.
 */
package com.e.resource;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResourceLoader {
	public static Object loadResource(ResourceType resourceType,
			Context context, int resId) {
		Object object = null;

		// A null context or an ID of 0 or below returns null without touching Resources.
		if ((context == null) || (resId < 1)) {
			return null;
		}

		// Primitive results such as Boolean, Color (an int) and Dimension (a float) are autoboxed.
		// Any constant without a case leaves object null, and a null resourceType throws
		// NullPointerException at the switch.
		switch (resourceType) {
		case Animation:
			object = AnimationUtils.loadAnimation(context, resId);
			break;
		case Boolean:
			object = context.getResources().getBoolean(resId);
			break;
		case Color:
			object = context.getResources().getColor(resId);
			break;
		case ColorStateList:
			object = context.getResources().getColorStateList(resId);
			break;
		case Dimension:
			object = context.getResources().getDimension(resId);
			break;
		case DimensionPixelOffset:
			// PixelOffset truncates the converted dimension, while PixelSize rounds it and keeps a
			// nonzero size at one pixel or more.
			object = context.getResources().getDimensionPixelOffset(resId);
			break;
		case DimensionPixelSize:
			object = context.getResources().getDimensionPixelSize(resId);
			break;
		case Drawable:
			object = context.getResources().getDrawable(resId);
			break;
		case Integer:
			object = context.getResources().getInteger(resId);
			break;
		case IntArray:
			object = context.getResources().getIntArray(resId);
			break;
		case Movie:
			object = context.getResources().getMovie(resId);
			break;
		case String:
			object = context.getResources().getString(resId);
			break;
		case StringArray:
			object = context.getResources().getStringArray(resId);
			break;
		case Text:
			object = context.getResources().getText(resId);
			break;
		case TextArray:
			object = context.getResources().getTextArray(resId);
			break;
		case Xml:
			object = context.getResources().getXml(resId);
			break;
		}

		return object;
	}
}
