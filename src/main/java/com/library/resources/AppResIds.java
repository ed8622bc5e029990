/*
 * Maps one set of names for the player's views, icons and backgrounds onto the app's R ids, so
 * code using these names finds the app's own layout. Many names point at differently named ids,
 * above all the back, play, speed and full-screen buttons and the two chat radios. Renaming an R
 * id means changing the matching line here.
 */
package com.library.resources;

import com.yingsoft.yixuesanji.Activity.R;

/**
 * Aliases of the SDK's resource ids.
 */
public final class AppResIds {
	public static final class ViewIds {
		/**
		 * Both chat message buttons are radio buttons: all_msg_btn is allChatRadio and
		 * teacher_msg_btn is teacherChatRadio.
		 */
		public static final int all_msg_btn = R.id.allChatRadio;
		public static final int chat_group = R.id.chat_group;
		public static final int chat_layout = R.id.chat_layout;
		public static final int chat_list = R.id.chat_list;
		public static final int chat_switch_btn = R.id.chat_switch_btn;
		/**
		 * The native view is the playerContainer view.
		 */
		public static final int duobei_native_view = R.id.playerContainer;
		public static final int input_type_change_cb = R.id.input_type_change_cb;
		public static final int jy_scroll_view = R.id.jy_scroll_view;
		/**
		 * Landscape back, play and speed map to the fullScreen buttons, and the landscape
		 * full-screen toggle is exitFullScreenButton. Its portrait peer is fullScreenButton.
		 */
		public static final int landscape_back_btn = R.id.fullScreenBackButton;
		public static final int landscape_control_btn = R.id.fullScreenPlayButton;
		public static final int landscape_course_title_text = R.id.landscape_course_title_text;
		public static final int landscape_current_time_text = R.id.landscape_current_time_text;
		public static final int landscape_full_screen_btn = R.id.exitFullScreenButton;
		public static final int landscape_navi_layout = R.id.landscape_navi_layout;
		public static final int landscape_playback_control_layout = R.id.landscape_playback_control_layout;
		public static final int landscape_playback_speed_btn = R.id.fullScreenSpeedButton;
		public static final int landscape_seekbar = R.id.landscape_seekbar;
		public static final int landscape_total_time_text = R.id.landscape_total_time_text;
		public static final int message_input_layout = R.id.message_input_layout;
		public static final int msg_cancel_btn = R.id.msg_cancel_btn;
		public static final int msg_edit = R.id.msg_edit;
		public static final int msg_send_btn = R.id.msg_send_btn;
		public static final int my_surface_view = R.id.my_surface_view;
		/**
		 * Portrait back, play and speed map to exitButton, playButton and speedButton.
		 */
		public static final int portrait_back_btn = R.id.exitButton;
		public static final int portrait_control_btn = R.id.playButton;
		public static final int portrait_current_time_text = R.id.portrait_current_time_text;
		public static final int portrait_full_screen_btn = R.id.fullScreenButton;
		public static final int portrait_navi_layout = R.id.portrait_navi_layout;
		public static final int portrait_playback_control_layout = R.id.portrait_playback_control_layout;
		public static final int portrait_playback_speed_btn = R.id.speedButton;
		public static final int portrait_seekbar = R.id.portrait_seekbar;
		public static final int portrait_total_time_text = R.id.portrait_total_time_text;
		public static final int ppt_layout = R.id.ppt_layout;
		public static final int rl_portrait_full_screen = R.id.rl_portrait_full_screen;
		public static final int root = R.id.root;
		public static final int teacher_img = R.id.teacher_img;
		public static final int teacher_msg_btn = R.id.teacherChatRadio;
	}

	/**
	 * Named mipmaps here, yet all four point at drawables.
	 */
	public static final class MipmapIds {
		public static final int landscape_full_screen_icon = R.drawable.landscape_full_screen_icon;
		public static final int paused_icon = R.drawable.paused_icon;
		public static final int playing_icon = R.drawable.playing_icon;
		public static final int portrait_full_screen_icon = R.drawable.portrait_full_screen_icon;
	}

	/**
	 * Backgrounds of the send button in its two states.
	 */
	public static final class DrawableIds {
		public static final int send_disabled_bg = R.drawable.send_disabled_bg;
		public static final int send_enabled_bg = R.drawable.send_enabled_bg;
	}
}
