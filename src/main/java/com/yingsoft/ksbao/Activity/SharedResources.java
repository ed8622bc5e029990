/*
 * Gives the TitleView attribute array from R under another name.
 */
package com.yingsoft.ksbao.Activity;

/**
 * 资源的别名
 */
public final class SharedResources {
	public static final class styleable {
		public static final int[] titleViewAttrs = R.styleable.TitleView;
	}
}
