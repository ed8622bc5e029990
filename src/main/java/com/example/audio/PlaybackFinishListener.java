/*
 * Passes player callbacks back to the row that started playback, reaching the adapter through the
 * click listener. onStart runs the row animation; onFinish clears playing and restores the static
 * icon.
 */
package com.example.audio;

import com.example.newksbao.utils.mediaPlayerUtils;

class PlaybackFinishListener implements mediaPlayerUtils.OnPlayerFinishLisner {
	final ItemClickListener clickListener;

	/**
	 * 创建一个新的实例 PlaybackFinishListener.
	 */
	PlaybackFinishListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void onStart() {
		clickListener.adapter.startAnimation(clickListener.adapter.imgAudio,
				clickListener.adapter.startAudio, clickListener.adapter.animation);
	}

	public void onFinish() {
		// Clearing playing lets the next tap on any row start playback rather than stop it.
		clickListener.adapter.playing = false;
		clickListener.adapter.stopAnimation(clickListener.adapter.imgAudio,
				clickListener.adapter.startAudio, clickListener.adapter.animation);
	}
}
