/*
 * Gives the app's generated view ids fixed constant names under ViewIds, so other code can refer
 * to them through this class.
 */
package com.app.res;

import com.yingsoft.yixuesanji.Activity.R;

/**
 * Aliases of the SDK's resource ids.
 */
public final class AppResIds {
	public static final class ViewIds {
		public static final int duobeiNativeView = R.id.playerContainer;
		public static final int jyScrollView = R.id.jy_scroll_view;
		public static final int rlLiveRoot = R.id.rl_live_root;
	}
}
