package com.sdk.res;

import com.yingsoft.yixuesanji.Activity.R;

/**
 * Aliases of the SDK's resource ids.
 */
public final class AppResIds {
	public static final class LayoutRes {
		public static final int playback_player = R.layout.playback_player;
	}

	public static final class layout {
		public static final int dby_layout_po_view_chat = R.layout.dby_layout_po_view_chat;
	}

	public static final class id {
		public static final int dby_chat_username = R.id.dby_chat_username;
		public static final int dby_chat_message = R.id.dby_chat_message;
		public static final int dby_chat_timestamp = R.id.dby_chat_timestamp;
	}
}
