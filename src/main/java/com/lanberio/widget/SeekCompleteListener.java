/*
 * On each seek completion of the offline media player, starts a new thread running
 * SeekProcessTask, so doSeekProcess runs off the player's callback.
 */
package com.lanberio.widget;

import com.lanberio.third.mediaplayer.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final OfflinePlaybackPlayer offlinePlayer;
	
	SeekCompleteListener(OfflinePlaybackPlayer offlinePlayer) {
		this.offlinePlayer = offlinePlayer;
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		new Thread(new SeekProcessTask(this)).start();
	}

}
