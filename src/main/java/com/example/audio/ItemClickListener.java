/*
 * Handles a tap on one recording row. It stores that row's image views and animation in the shared
 * adapter, stops whichever other row was playing, then toggles playback of the row's local audio
 * file. All playback state (playing, lastView, lastPlayer, player) lives in RecordListAdapter.
 * Each time playback starts, a PlaybackFinishListener is attached to run the animation and to
 * reset playing when the track ends.
 */
package com.example.audio;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.yingsoft.yixuesanji.Activity.R;

class ItemClickListener implements View.OnClickListener {
	/**
	 * Row index used to pick the file from getAudiosLocal(); it is fixed when getView builds the
	 * listener.
	 */
	final int position;

	final RecordListAdapter adapter;

	/**
	 * 创建一个新的实例 ItemClickListener.
	 */
	ItemClickListener(RecordListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {

		// Unboxes recording, so a null value throws here. While recording, playback is refused
		// with a short toast.
		if (adapter.recording) {
			Toast.makeText(adapter.context, "请录音完成后播放", Toast.LENGTH_SHORT).show();
		} else {
			// The tapped row's views go into the adapter first, so PlaybackFinishListener and
			// resetPlayback act on this row.
			adapter.imgAudio = (ImageView) v.findViewById(R.id.img_audio);
			adapter.startAudio = (ImageView) v.findViewById(R.id.start_audio);
			// The cast assumes start_audio holds an AnimationDrawable; any other drawable throws
			// ClassCastException.
			adapter.animation = (AnimationDrawable) adapter.startAudio
					.getDrawable();
			if (adapter.parmer != null) {
				String audio = (String) adapter.parmer.getAudiosLocal().get(position);
				// On a switch of rows, the previous row's icons are reset and its player is
				// stopped. lastPlayer is the same object as player (see below), so playing ends up
				// false and the new row starts instead of toggling off.
				if (adapter.lastView != null && adapter.lastView != v) {
					ImageView tempImg = (ImageView) adapter.lastView
							.findViewById(R.id.img_audio);
					ImageView tempStart = (ImageView) adapter.lastView
							.findViewById(R.id.start_audio);
					AnimationDrawable tempAnim = (AnimationDrawable) tempStart
							.getDrawable();
					adapter.stopAnimation(tempImg, tempStart, tempAnim);
					adapter.lastPlayer.stopMediaPlayer(adapter.playing);
					if (adapter.playing) {
						adapter.playing = false;
					}
				}
				// Tapping the same row while it plays stops it; otherwise playback starts with a
				// fresh finish listener.
				if (!adapter.playing) {
					adapter.player.startMediaPlayer(audio);
					adapter.player
							.setOnPlayLinser(new PlaybackFinishListener(this));
					adapter.playing = true;
				} else {
					adapter.player.stopMediaPlayer(adapter.playing);
					adapter.stopAnimation(adapter.imgAudio,
							adapter.startAudio, adapter.animation);
					adapter.playing = false;
				}
				adapter.lastView = v;
				adapter.lastPlayer = adapter.player;
			}
		}
	}
}
