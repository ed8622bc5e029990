/*
 * Marks playback as finished when the offline media player reports completion, by setting the
 * player's playComplete flag and doing nothing else.
 */
package com.lanberio.widget;

import com.lanberio.third.mediaplayer.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	private final OfflinePlaybackPlayer offlinePlayer;
	
	CompletionListener(OfflinePlaybackPlayer offlinePlayer) {
		this.offlinePlayer = offlinePlayer;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		//播完了
		offlinePlayer.playComplete = true;
			
	}

}
