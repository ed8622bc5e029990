/*
 * Plays one local audio file at a time. startMediaPlayer releases any earlier player, prepares a
 * new one asynchronously and starts it once ready; the listener then hears onStart and, at the
 * end, onFinish. stopMediaPlayer ends playback early without notifying the listener.
 */
package com.example.newksbao.utils;

import android.media.MediaPlayer;

/**
 * 播放本地录音，开始和结束时回调
 */
public class mediaPlayerUtils {
	public interface OnPlayerFinishLisner {
		void onStart();

		void onFinish();
	}

	private MediaPlayer mediaPlayer;
	private OnPlayerFinishLisner lisner;

	public void setOnPlayLinser(OnPlayerFinishLisner lisner) {
		this.lisner = lisner;
	}

	public void startMediaPlayer(String path) {
		try {
			// Releasing first means a second start cuts off the current recording without an
			// onFinish for it.
			release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					if (lisner != null) {
						lisner.onStart();
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Released before onFinish, so the listener can start another file at once.
					release();
					if (lisner != null) {
						lisner.onFinish();
					}
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * playing decides whether stop is called before release. Errors during setup are only printed,
	 * and no callback fires.
	 */
	public void stopMediaPlayer(boolean playing) {
		if (playing && mediaPlayer != null) {
			mediaPlayer.stop();
		}
		release();
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
