/*
 * Another set of names over the same R ids, plus the offline playback layout. Names such as
 * backButton and orientationButton point at exitButton and exitFullScreenButton.
 */
package com.player.res;

import com.yingsoft.yixuesanji.Activity.R;

/**
 * Aliases of the SDK's resource ids.
 */
public final class AppResIds {
	public static final class LayoutRes {
		public static final int playbackPlayer = R.layout.def_offline_playback_player;
	}

	public static final class ViewIds {
		public static final int allMsgBtn = R.id.allChatRadio;
		public static final int backButton = R.id.exitButton;
		public static final int contentView = R.id.playerContainer;
		public static final int fullScreenBackButton = R.id.fullScreenBackButton;
		public static final int fullScreenButton = R.id.fullScreenButton;
		public static final int fullScreenPlayButton = R.id.fullScreenPlayButton;
		public static final int fullScreenSpeedButton = R.id.fullScreenSpeedButton;
		/**
		 * This shares its id with the landscape full-screen toggle of the other alias sets.
		 */
		public static final int orientationButton = R.id.exitFullScreenButton;
		public static final int playButton = R.id.playButton;
		public static final int speedButton = R.id.speedButton;
		public static final int teacherMsgBtn = R.id.teacherChatRadio;
	}
}
