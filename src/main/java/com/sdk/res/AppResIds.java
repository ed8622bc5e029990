/*
 * A third alias set over the app's R ids. It covers the live and playback layouts, the chat row
 * layout and its views, and the player's controls. Several ids carry two names here, one camelCase
 * and one with underscores, such as allMsgBtn and all_chat_radio. Changing an R id changes every
 * name that points at it.
 */
package com.sdk.res;

import com.yingsoft.yixuesanji.Activity.R;

/**
 * Aliases of the SDK's resource ids.
 */
public final class AppResIds {
	public static final class LayoutRes {
		public static final int playback_player = R.layout.playback_player;
		public static final int live_player = R.layout.live_player;
	}

	public static final class ViewIds {
		public static final int allMsgBtn = R.id.allChatRadio;
		/**
		 * Same id as allMsgBtn.
		 */
		public static final int all_chat_radio = R.id.allChatRadio;
		public static final int back_button = R.id.exitButton;
		public static final int chatGroup = R.id.chat_group;
		public static final int chatLayout = R.id.chat_layout;
		public static final int chatList = R.id.chat_list;
		public static final int chat_input_close = R.id.msg_cancel_btn;
		public static final int chat_input_open = R.id.chat_switch_btn;
		/**
		 * close_button and landscapeBackBtn both name fullScreenBackButton.
		 */
		public static final int close_button = R.id.fullScreenBackButton;
		/**
		 * The controls toggle area is the whole root view.
		 */
		public static final int controls_toggle_area = R.id.root;
		public static final int duobeiNativeView = R.id.playerContainer;
		public static final int full_screen_button = R.id.fullScreenButton;
		public static final int jyScrollView = R.id.jy_scroll_view;
		public static final int landscapeBackBtn = R.id.fullScreenBackButton;
		public static final int landscapeControlBtn = R.id.fullScreenPlayButton;
		public static final int landscapeCourseTitleText = R.id.landscape_course_title_text;
		public static final int landscapeCurrentTimeText = R.id.landscape_current_time_text;
		public static final int landscapeFullScreenBtn = R.id.exitFullScreenButton;
		public static final int landscapeNaviLayout = R.id.landscape_navi_layout;
		public static final int landscapePlaybackControlLayout = R.id.landscape_playback_control_layout;
		public static final int landscapePlaybackSpeedBtn = R.id.fullScreenSpeedButton;
		public static final int landscapeSeekbar = R.id.landscape_seekbar;
		public static final int landscapeTotalTimeText = R.id.landscape_total_time_text;
		/**
		 * portraitBackBtn and back_button both name exitButton. The portrait entries that follow
		 * repeat the ids of full_screen_button and the play and speed buttons.
		 */
		public static final int portraitBackBtn = R.id.exitButton;
		public static final int portraitControlBtn = R.id.playButton;
		public static final int portraitCurrentTimeText = R.id.portrait_current_time_text;
		public static final int portraitFullScreenBtn = R.id.fullScreenButton;
		public static final int portraitNaviLayout = R.id.portrait_navi_layout;
		public static final int portraitPlaybackControlLayout = R.id.portrait_playback_control_layout;
		public static final int portraitPlaybackSpeedBtn = R.id.speedButton;
		public static final int portraitSeekbar = R.id.portrait_seekbar;
		public static final int portraitTotalTimeText = R.id.portrait_total_time_text;
		public static final int pptLayout = R.id.ppt_layout;
		public static final int send_button = R.id.msg_send_btn;
		public static final int teacherMsgBtn = R.id.teacherChatRadio;
		/**
		 * Same id as teacherMsgBtn.
		 */
		public static final int teacher_chat_radio = R.id.teacherChatRadio;
	}

	/**
	 * Control and full-screen backgrounds; each name differs from the drawable it points at.
	 */
	public static final class Drawables {
		public static final int landscapeFullScreenBackground = R.drawable.landscape_full_screen_icon;
		public static final int pausedControlBackground = R.drawable.paused_icon;
		public static final int playingControlBackground = R.drawable.playing_icon;
		public static final int portraitFullScreenBackground = R.drawable.portrait_full_screen_icon;
	}

	/**
	 * These lowercase class names follow the shape of R's nested classes, so lookups read as
	 * layout.name and id.name.
	 */
	public static final class layout {
		public static final int dby_layout_po_view_chat = R.layout.dby_layout_po_view_chat;
	}

	/**
	 * Ids of a chat row's user name, message and time views.
	 */
	public static final class id {
		public static final int dby_chat_username = R.id.dby_chat_username;
		public static final int dby_chat_message = R.id.dby_chat_message;
		public static final int dby_chat_timestamp = R.id.dby_chat_timestamp;
	}
}
